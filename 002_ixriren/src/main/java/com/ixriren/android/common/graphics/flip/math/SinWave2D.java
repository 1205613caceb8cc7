package com.ixriren.android.common.graphics.flip.math;

public class SinWave2D {

	public float mFrequency;
	// Max height of the sine wave
	public float mMaxHeight;

	private float[] mHeightValues;

	public int mSectionCount; // Number of sections to the wave
	public float mWaveLength; // Length of the wave

	public float mOffset;
	public float mOffsetOnY;

	public SinWave2D(float maxHeight, float waveLength, float offset, int sectionCount) {
		mMaxHeight = maxHeight;
		// Wave length per radian; a waveLength of 2 * PI gives 1.
		mFrequency = (float) (waveLength / (2 * Math.PI));
		mWaveLength = waveLength;
		mOffsetOnY = 0f;
		mOffset = offset % waveLength;
		mSectionCount = sectionCount;

		generateSinWaveWithGivenPrecision();
	}
	
	public SinWave2D(float maxHeight, float waveLength, float offset, int offsetOnY, int sectionCount) {
		mMaxHeight = maxHeight;
		mFrequency = (float) (waveLength / (2 * Math.PI));
		mWaveLength = waveLength;
		mOffsetOnY = offsetOnY;
		mOffset = offset % waveLength;
		mSectionCount = sectionCount;
		generateSinWaveWithGivenPrecision();
	}

	private void generateSinWaveWithGivenPrecision() {
		// End result empty float array of required length.
		// The last value repeats the first one (sin(2 * PI) = sin(0)), which is why we add one.
		mHeightValues = new float[mSectionCount + 1];

		for (int i = 0; i < mHeightValues.length; i++) {
			double angle = (2 * i * Math.PI) / mSectionCount;

			// The y offset is stored divided by mMaxHeight, so getHeightAt's multiply by
			// mMaxHeight restores it in absolute units.
			mHeightValues[i] = (float) Math.sin(angle) + mOffsetOnY / mMaxHeight;
		}
	}

	public float getHeightAt(float zeroToHundred) {

		// make sure zeroToHundred is not negative
		while (zeroToHundred < 0) {
			zeroToHundred += mWaveLength;
		}

		// Example: waveLength 100, mOffset 25, sectionCount 4, input 10 gives (35 % 100) / 100 * 4
		// = 1.4, so index 1.
		float position = (zeroToHundred + mOffset) % mWaveLength;
		if (position < 0) {
			position += mWaveLength;
		}
		int index = (int) (position / mWaveLength * mSectionCount);
		return mMaxHeight * mHeightValues[index];
	}

	/**
	 * @return the heightValues
	 */
	public float[] getHeights() {
		return mHeightValues;
	}

	/**
	 * @param heightValues
	 *            the heightValues to set
	 */
	public void setHeights(float[] heightValues) {
		mHeightValues = heightValues;
	}
}
