package com.synofen.aquarium.client;

import host.ExampleHost;
import org.junit.jupiter.api.Test;

class ScratchTmpTest {
	@Test
	void explore() {
		ExampleHost h = new ExampleHost();
		for (String l : new String[] {"setblock 0 64 2 tankful:aquarium", "setblock 0 65 2 tankful:aquarium",
				"setblock 5 64 2 tankful:aquarium", "setblock 6 64 2 tankful:aquarium", "setblock 5 64 3 tankful:aquarium", "setblock 6 64 3 tankful:aquarium",
				"setblock 10 64 2 tankful:aquarium", "setblock 11 64 3 tankful:aquarium", "setblock 10 64 3 minecraft:stone",
				"use 5 64 2 minecraft:sand", "use 6 64 2 minecraft:sand", "use 5 64 3 minecraft:kelp",
				"setblock 20 64 2 tankful:aquarium", "use 20 64 2 minecraft:sand", "use 20 64 2 minecraft:kelp", "setblock 20 64 2 tankful:aquarium power=5", "block 20 64 2"}) {
			System.out.println(l + " -> " + h.run(l));
		}
		for (String p : new String[] {"0 64 2", "0 65 2", "5 64 2", "6 64 2", "5 64 3", "10 64 2", "20 64 2"}) System.out.println(h.run("model " + p));
	}
}
