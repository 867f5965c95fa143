/*
 * Builds each frame's matrix with a Camera. It first moves along z, then rotates about the y axis,
 * and finally shifts the result so the turn happens about (mCenterX, mCenterY) rather than the
 * view's top-left corner.
 */
package com.lannotor.eyed.common.views;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis through (centerX, centerY) from one angle to another, with
 * a depth (z) move that goes out (reverse) or comes back along the way.
 */
public class Rotate3dAnimation extends Animation {

    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;
    private final float mDepthZ;
    private final boolean mReverse;
    /**
     * Created in initialize, so applyTransformation relies on the animation framework calling
     * initialize first.
     */
    private Camera mCamera;

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
                             float depthZ, boolean reverse) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        mDepthZ = depthZ;
        mReverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear between the two angles: 0 to 90 at interpolated time 0.5 gives 45 degrees.
        float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        // save and restore keep the Camera's own state from piling up across frames.
        mCamera.save();
        // With reverse set, z grows from 0 to mDepthZ; without it, z shrinks from mDepthZ to 0.
        mCamera.translate(0f, 0f, mReverse ? mDepthZ * interpolatedTime : mDepthZ * (1f - interpolatedTime));
        mCamera.rotateY(degrees);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        // Moves the pivot to the origin before the camera transform and back after it.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
