package com.synofen.aquarium;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1425;
import net.minecraft.class_1433;
import net.minecraft.class_1454;
import net.minecraft.class_1477;
import net.minecraft.class_1577;
import net.minecraft.class_1937;
import net.minecraft.class_3730;
import net.minecraft.class_4048;
import net.minecraft.class_5762;

/// Per-species behavior tuning. Derived once per entity type from the entity
/// type's dimensions, spawn group and the class of a probe instance.
///
/// `depthBias` is a static vertical tuck direction: negative sinks toward the
/// floor, positive floats toward the surface.
///
/// Pause timing varies by species so the long-run mix reads as organic variety
/// rather than each fish cycling on an identical clock. `pauseChance` is the
/// per-species probability of pausing. `startleThreshold` is the normalized
/// flee magnitude required to commit to fleeing; 0 means flee on any force.
public record SpeciesBehavior(
		float speedMul,
		float depthBias,
		int pauseTicksMin,
		int pauseTicksMax,
		float fleeSpeedMul,
		int fleeDurationTicks,
		float decorationAttraction,
		float startleThreshold,
		float pauseChance
) {
	public static final SpeciesBehavior DEFAULT = new SpeciesBehavior(
			1.0f, 0.0f, 12, 50, 1.8f, 30, 0.3f, 0.0f, 0.35f);

	/// Cache on entity type so lookups after the first fish are a map hit.
	private static final Map<class_1299<?>, SpeciesBehavior> CACHE = new ConcurrentHashMap<>();

	/// Derive (or retrieve cached) behavior tuning for a species. A null type
	/// yields DEFAULT. If instantiating the probe entity throws, only the
	/// size-based tweaks are applied.
	public static SpeciesBehavior forType(class_1937 world, class_1299<?> type) {
		if (type == null) return DEFAULT;
		// Two threads may both miss and derive at once; the later put wins, and both results are
		// built the same way.
		SpeciesBehavior cached = CACHE.get(type);
		if (cached != null) return cached;
		SpeciesBehavior derived = derive(world, type);
		CACHE.put(type, derived);
		return derived;
	}

	private static SpeciesBehavior derive(class_1937 world, class_1299<?> type) {
		class_4048 dim = type.method_18386();
		// Width squared times height: a 0.5 by 0.5 by 0.5 entity gives 0.125, between both size
		// cutoffs.
		float volume = dim.comp_2185() * dim.comp_2185() * dim.comp_2186();

		class_1311 group = type.method_5891();
		float speedMul = 1.0f;
		float depthBias = 0.0f;
		float fleeSpeedMul = 1.8f;
		int pauseMin = 12;
		int pauseMax = 50;
		int fleeDuration = 30;
		// Weight toward decorated cells when picking a swim target.
		float decorationAttraction = 0.3f;
		// Minimum normalized flee magnitude required to mark a fish as startled.
		// 0 keeps the default spook-on-any-force-at-all behavior.
		float startleThreshold = 0.0f;
		// Per-species probability that a roll resolves to a pause.
		float pauseChance = 0.35f;

		// Size tweaks: large species are slower with longer pauses, tiny ones
		// faster with shorter pauses.
		if (volume > 0.5f) {
			speedMul *= 0.7f;
			// Large species: 12 and 50 become 16 and 70.
			pauseMin = (int) (pauseMin * 1.4f);
			pauseMax = (int) (pauseMax * 1.4f);
		} else if (volume < 0.02f) {
			speedMul *= 1.3f;
			// Tiny species: 12 and 50 become 8 and 35.
			pauseMin = (int) (pauseMin * 0.7f);
			pauseMax = (int) (pauseMax * 0.7f);
		}

		if (group == class_1311.field_24460) {
			startleThreshold = Math.min(1.0f, startleThreshold + 0.1f);
		}

		// ── Entity-class behavior dispatch ────────────────────────────────
		// We probe-instantiate the real entity and switch on its class. The
		// probe is never added to a world; if instantiation throws we keep the
		// size-based values.
		class_1297 probe = null;
		try {
			// Creating the probe may throw for entity types that cannot be built this way; the
			// size-based values are kept then.
			probe = type.method_5883(world, class_3730.field_52444);
		} catch (Throwable ignored) {
			// leave probe null
		}
		if (probe != null) {
			try {
				// Only the first matching class applies, so the order of these checks matters for
				// subclasses.
				if (probe instanceof class_5762) {
					depthBias = -0.4f;
					speedMul *= 0.7f;
					pauseMin = (int) (pauseMin * 1.5f);
					pauseMax = (int) (pauseMax * 1.5f);
					decorationAttraction = 0.6f;
					pauseChance = 0.55f;
				} else if (probe instanceof class_1454) {
					depthBias = -0.2f;
					speedMul *= 0.85f;
					// Resets any threshold set by the spawn group check above.
					startleThreshold = 0.0f;
				} else if (probe instanceof class_1433) {
					depthBias = 0.3f;
					speedMul *= 1.3f;
					pauseChance = 0.15f;
				} else if (probe instanceof class_1477) {
					speedMul *= 0.6f;
					pauseChance = 0.4f;
				} else if (probe instanceof class_1577) {
					speedMul *= 0.6f;
					pauseMin = 5;
					pauseMax = 15;
					pauseChance = 0.1f;
				} else if (probe instanceof class_1425) {
					decorationAttraction = 0.7f;
					pauseChance = 0.25f;
				}
			} finally {
				try {
					probe.method_31472();
				} catch (Throwable ignored) {
					// never added to a world — swallow
				}
			}
		}

		// Clamp the derived speedMul to a safe band so unusually sized
		// creatures can't end up at extreme speeds.
		speedMul = Math.max(0.4f, Math.min(1.6f, speedMul));
		pauseMin = Math.max(5, pauseMin);
		// pauseMax always exceeds pauseMin by at least 5, so a range draw between them never sees
		// an empty span.
		pauseMax = Math.max(pauseMin + 5, pauseMax);

		return new SpeciesBehavior(
				speedMul,
				depthBias,
				pauseMin,
				pauseMax,
				fleeSpeedMul,
				fleeDuration,
				decorationAttraction,
				startleThreshold,
				pauseChance);
	}
}
