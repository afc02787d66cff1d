/*
 * Runs one library scan at a time on a daemon worker and hands the result to whichever thread
 * calls poll. Each submit bumps a generation number; a finished scan stores its outcome only if
 * that number is unchanged and the object is still open, so results of superseded or cancelled
 * scans are dropped.
 */
package com.pellavo.soundtrackselector.domain;

import java.io.InterruptedIOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class Discovery implements AutoCloseable {
	public interface Scan {
		Library.Result run() throws Exception;
		void published();
	}
	public static final class Completion {
		final long generation;
		final Scan scan;
		final Library.Result result;
		final Exception failure;
		Completion(long generation, Scan scan, Library.Result result, Exception failure) {
			this.generation = generation;
			this.scan = scan;
			this.result = result;
			this.failure = failure;
		}
	}
	/**
	 * One thread and a one-slot queue; invalidate empties the queue before each submit, so a new
	 * job can wait there while a cancelled one is still winding down.
	 */
	private final ThreadPoolExecutor worker = new ThreadPoolExecutor(
			1, 1, 0L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(1),
			new ThreadFactory() {
				public Thread newThread(Runnable task) {
					Thread thread = new Thread(task, "Soundtrack Selector discovery");
					thread.setDaemon(true);
					return thread;
				}
			});
	private Future<?> running;
	private long generation;
	private Completion completed;
	private boolean busy;
	private boolean closed;
	public Discovery() {
		Runtime.getRuntime().addShutdownHook(new Thread("Soundtrack Selector shutdown") {
			public void run() {
				close();
			}
		});
	}
	public synchronized void invalidate() {
		generation++;
		completed = null;
		if (running != null) running.cancel(true);
		worker.getQueue().clear();
		busy = false;
	}
	public synchronized void submit(final Scan scan) {
		if (closed) return;
		invalidate();
		busy = true;
		final long epoch = generation;
		running = worker.submit(new Runnable() {
			public void run() {
				Library.Result result = null;
				Exception failure = null;
				try {
					result = scan.run();
				} catch (Exception problem) {
					failure = problem;
				}
				synchronized (Discovery.this) {
					// Checked under the same lock as invalidate, so a scan finishing after a newer
					// submit cannot overwrite or publish its result.
					if (!closed && generation == epoch) {
						completed = new Completion(epoch, scan, result, failure);
					}
				}
			}
		});
	}
	public synchronized boolean busy() {
		return busy;
	}
	/**
	 * Clears the slot on every call; busy and running reset only when a current result is
	 * delivered.
	 */
	public synchronized Completion poll() {
		Completion value = completed;
		completed = null;
		if (value == null || value.generation != generation) return null;
		busy = false;
		running = null;
		return value;
	}
	public synchronized void close() {
		closed = true;
		invalidate();
		worker.shutdownNow();
	}
	/**
	 * For scan code to call between steps: cancel(true) interrupts the worker, and this turns the
	 * flag into an InterruptedIOException.
	 */
	public static void checkCancelled() throws InterruptedIOException {
		if (Thread.currentThread().isInterrupted()) throw new InterruptedIOException("Discovery cancelled");
	}
}
