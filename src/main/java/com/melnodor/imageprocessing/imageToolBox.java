/*
 * Converts between RGB and HSV in floats using small max and min helpers. RGB2HSV takes channels
 * in 0 to 255 and returns hue in degrees and saturation and value in 0 to 1. HSV2RGB reverses
 * this, normalizing the hue and clamping s and v, and scales the channels back to 0 to 255. Each
 * conversion returns a new three-element array; the HSV and RGB fields are not touched by these
 * methods.
 */
package com.melnodor.imageprocessing;

public class imageToolBox {

    float[] HSV = new float[3];
    float[] RGB = new float[3];

    public float[] RGB2HSV(float r, float g, float b)
    {
        float[]  rst = new float[3];

        float rr = r/255;
        float gg = g/255;
        float bb = b/255;

        float cmax = max(rr, gg, bb);
        float cmin = min(rr, gg, bb);
        float delta = cmax - cmin;

        float h = 0.0f;
        float s = 0.0f;
        float v = cmax;

        // A cmax at or below 0.001 counts as black and leaves saturation 0, which avoids dividing
        // by a near-zero cmax.
        if (cmax>0.001){
            s = delta/cmax;
        } else {
            s = 0.0f;
        }

        // Only noticeably saturated colours get a hue; grays keep 0. Example: (255,128,0) gives rr
        // 1, gg about 0.502 and delta 1, so h is about 30.
        if (s>0.001) {
            if (rr == cmax) {
                h = 60 * (gg - bb) / delta;
            } else if (gg == cmax) {
                h = 60 * (bb - rr) / delta + 120;
            } else if (bb == cmax) {
                h = 60 * (rr - gg) / delta + 240;
            }
        }

        // The red sector can yield a negative hue, e.g. 60*(0-1)/1 = -60, which wraps to 300.
        if (h>360){
            h = h-360;
        }
        else if (h<0){
            h = h+360;
        }

        rst[0] = h;
        rst[1] = s;
        rst[2] = v;

        return rst;
    }
    public float[] HSV2RGB(float h, float s, float v)
    {
        float r= 0;
        float g= 0;
        float b= 0;

        float[]  rst = new float[3];

        // bring the hue into [0, 360)
        while (h<0 || 360<=h){
            if (h<0){
                h+=360;
            }
            if (h>=360){
                h-=360;
            }
        }

        s = min(1,max(0,s));
        v = min(1,max(0,v));

        // Near-zero saturation is treated as pure gray at level v.
        if (s<=0.001) {
            r = v; g = v; b = v;
        } else if (h<60) {
            r = v;
            g = v * ((h/60 - 1) * s + 1);
            b = v * (1 - s);
        } else if (h<120) {
            r = v * (1 - ((h-120)/60 + 1) * s);
            g = v;
            b = v * (1 - s);
        } else if (h<180) {
            r = (1 - s) * v;
            g = v;
            b = v * (s * ((h-120)/60 - 1) + 1);
        } else if (h<240) {
            r = (1 - s) * v;
            g = v * (1 - s * ((h-240)/60 + 1));
            b = v;
        } else if (h<300) {
            r = v * (((h-240)/60 - 1) * s + 1);
            g = v * (1 - s);
            b = v;
        } else if (h<360) {
            r = v;
            g = (1 - s) * v;
            b = v * (1 - s * ((h-360)/60 + 1));
        }

        rst[0] = r * 255;
        rst[1] = g * 255;
        rst[2] = b * 255;

        return rst;
    }

    public float max(float a, float b)
    {
        float rst = 0;
        if (a < b){
            rst = b;
        } else {
            rst = a;
        }
        return rst;
    }

    /**
     * Keeps the larger of a and b in a, then compares that with c.
     */
    public float max(float a , float b, float c)
    {
        float rst = 0;
        if (a < b){
            a = b;
        }
        if (a < c){
            rst = c;
        } else{
            rst = a;
        }
        return rst;
    }

    public float min(float a, float b)
    {
        float rst = 0;
        if (a > b){
            rst = b;
        } else {
            rst = a;
        }
        return rst;
    }

    /**
     * Mirrors the three-argument max, keeping the smaller value at each step.
     */
    public float min(float a , float b, float c)
    {
        float rst = 0;
        if (a > b){
            a = b;
        }
        if (a > c){
            rst = c;
        } else{
            rst = a;
        }
        return rst;
    }
}
