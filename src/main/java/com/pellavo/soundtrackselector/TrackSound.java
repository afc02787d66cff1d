/*
 * Wraps one Track as a music sound instance that plays its file at full volume and pitch with no
 * distance attenuation, resolving straight to a one-entry event set built from the track's own
 * path.
 */
package com.pellavo.soundtrackselector;

import com.pellavo.soundtrackselector.domain.Track;

import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.ConstantFloat;

final class TrackSound extends AbstractSoundInstance {
	private final Sound chosen;
	private final WeighedSoundEvents events;

	TrackSound(Identifier context, Track track) {
		super(context, SoundSource.MUSIC, RandomSource.create());
		volume = 1.0F;
		pitch = 1.0F;
		relative = true;
		attenuation = SoundInstance.Attenuation.NONE;
		// Turn the resource path of the track into a sound location ("ns:sounds/x.ogg" -> "ns:x")
		String file = track.id.replace(":sounds/", ":").replaceFirst("\\.ogg$", "");
		chosen = new Sound(Identifier.parse(file), ConstantFloat.of(1.0F), ConstantFloat.of(1.0F), 1, Sound.Type.FILE, true, false, 16);
		sound = chosen;
		// The event set holds only chosen, so picking from it always yields this track's file.
		events = new WeighedSoundEvents(context, null);
		events.addSound(chosen);
	}

	/**
	 * Resets sound to chosen and returns the prebuilt set, so every resolve lands on the same
	 * file.
	 */
	public WeighedSoundEvents resolve(SoundManager manager) {
		sound = chosen;
		return events;
	}
}
