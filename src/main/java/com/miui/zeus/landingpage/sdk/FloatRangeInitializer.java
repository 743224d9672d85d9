/*
 * Gives each particle a rotation speed drawn uniformly between the minimum and maximum given at
 * construction.
 */
package com.miui.zeus.landingpage.sdk;

import com.plattysoft.leonids.Particle;
import com.plattysoft.leonids.initializers.ParticleInitializer;

import java.util.Random;

public class FloatRangeInitializer implements ParticleInitializer {

	private float minValue;
	private float maxValue;

	public FloatRangeInitializer(float minValue, float maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public void initParticle(Particle particle, Random r) {
		// nextFloat is in [0,1), so with min 10 and max 30 a draw of 0.5 gives 20, and 30 itself
		// is never produced.
		particle.mRotationSpeed = minValue + (r.nextFloat() * (maxValue - minValue));
	}
}
