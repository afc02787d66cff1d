/*
 * Loads three appearance flags from a properties file and writes them back asynchronously. save
 * snapshots the public flags on the caller's thread; one shared daemon thread then writes a
 * temporary file and moves it over the target, so saves land in call order. A file that fails to
 * load is never overwritten, because writable turns false and save then returns at once.
 */
package com.pellavo.soundtrackselector.domain;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class Appearance {
	/**
	 * Daemon so it never keeps the JVM alive; the shutdown hook below lets queued writes finish,
	 * waiting at most two seconds.
	 */
	private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable task) {
			Thread t = new Thread(task, "Soundtrack appearance settings");
			t.setDaemon(true);
			return t;
		}
	});
	static {
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			public void run() {
				WRITER.shutdown();
				try {
					WRITER.awaitTermination(2, TimeUnit.SECONDS);
				} catch (InterruptedException interrupted) {
					Thread.currentThread().interrupt();
				}
			}
		}, "Soundtrack appearance shutdown"));
	}
	private final File file;
	private final Library.Log log;
	private boolean writable = true;
	public boolean modern;
	public boolean light;
	public boolean reducedMotion;
	public Appearance(File directory, Library.Log log) {
		// With a null directory there is no file: the flags keep their false defaults and save
		// does nothing.
		file = directory == null ? null : new File(directory, "soundtrackselector.appearance.properties");
		this.log = log;
		if (file != null && file.exists()) {
			try {
				Properties settings = new Properties();
				InputStream in = new FileInputStream(file);
				try {
					settings.load(in);
				} finally {
					in.close();
				}
				// Missing or unknown values fall back to classic, dark and no reduced motion;
				// parseBoolean is true only for "true", ignoring case.
				modern = "modern".equals(settings.getProperty("style"));
				light = "light".equals(settings.getProperty("mode"));
				reducedMotion = Boolean.parseBoolean(settings.getProperty("reducedAnimations", "false"));
			} catch (IOException failure) {
				writable = false;
				log.warning("Cannot read appearance settings; preserving file", failure);
			} catch (IllegalArgumentException failure) {
				writable = false;
				log.warning("Invalid appearance settings; preserving file", failure);
			}
		}
	}
	public void save() {
		if (file == null || !writable) return;
		final Properties snapshot = new Properties();
		snapshot.setProperty("style", modern ? "modern" : "classic");
		snapshot.setProperty("mode", light ? "light" : "dark");
		snapshot.setProperty("reducedAnimations", Boolean.toString(reducedMotion));
		WRITER.execute(new Runnable() {
			public void run() {
				Path temporary = null;
				try {
					Files.createDirectories(file.toPath().getParent());
					// The temporary file sits beside the target so the move stays in one
					// directory; an atomic move means readers never see a half-written file.
					temporary = Files.createTempFile(file.toPath().getParent(), ".appearance-", ".tmp");
					OutputStream out = Files.newOutputStream(temporary);
					try {
						snapshot.store(out, "Soundtrack Selector appearance");
					} finally {
						out.close();
					}
					try {
						Files.move(temporary, file.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
					} catch (AtomicMoveNotSupportedException unsupported) {
						Files.move(temporary, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
				} catch (IOException failure) {
					log.warning("Cannot save appearance settings", failure);
				} finally {
					// After a successful move the temporary path is gone, so this only removes
					// leftovers from a failed write.
					if (temporary != null) {
						try {
							Files.deleteIfExists(temporary);
						} catch (IOException ignored) {}
					}
				}
			}
		});
	}
}
