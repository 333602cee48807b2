package app.core;

import java.security.SecureRandom;

/// <summary>Stores a random number generator and a strength value.</summary>
public class SecureRandomParams	{
	/// <summary>Stores random number generator used</summary>
	public SecureRandom random;		
	public int strength;
	
	public SecureRandomParams(SecureRandom random, int strength) {
		this.random = random; 
		this.strength = strength; 
	}

	/// <summary>get the random number generator used.</summary>
	public final SecureRandom getRandom() { 
		return random; 
	}	
}
