package com.evdabex.ai;

/**
 * An object that represents an inference result.  Namely, an inversion flag,
 * a probability, a status and possibly an error message if the inference failed.
 */
public class InferenceResult {
	/**
	 * Plain mutable fields that read 0, 0.0, false and null until filled.
	 */
	public int status;
	public float probability;
	public boolean inverted;
	public String errorMessage;

	@Override
	public String toString() {
		return "Inversion: " + inverted + ", probability: " + probability + ", status: " + status + ", errorMsg: " + errorMessage;
	}
}
