// Stand-in for Leonids' com.plattysoft.leonids.initializers.ParticleInitializer (plattysoft Leonids 1.3.x): sets
// up one property of each new particle.
package com.plattysoft.leonids.initializers;

import com.plattysoft.leonids.Particle;

import java.util.Random;

public interface ParticleInitializer {
    void initParticle(Particle particle, Random r);
}
