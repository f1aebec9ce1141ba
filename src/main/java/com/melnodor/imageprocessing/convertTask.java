/*
 * Applies one of nine pixel effects, chosen by object and scaled by barNum, to a copy of a bitmap
 * on a background thread, then shows the result in an ImageView. onPreExecute opens a horizontal
 * progress dialog. doInBackground reads all pixels into an int array indexed y*wi+x, rewrites them
 * in the selected branch and publishes the current column as progress. onProgressUpdate moves the
 * dialog bar, and onPostExecute dismisses the dialog, sets the bitmap and shows a toast. The
 * dialog field is created in onPreExecute, so the later callbacks depend on AsyncTask running it
 * first.
 */
package com.melnodor.imageprocessing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.Toast;

public class convertTask extends AsyncTask<Bitmap, Integer, Bitmap> {

    private Activity uiActivity_;
    private ProgressDialog progressDialog_;
    private ImageView imageView_;
    /**
     * Selects the effect branch in doInBackground (0 to 8); any other value returns the copy with
     * its pixels unchanged.
     */
    private int object;
    /**
     * Effect strength whose unit depends on the branch: hue degrees, hundredths of saturation or
     * value, a gray threshold, a blur radius, a block size term, a noise chance, an inversion flag
     * or a quantization step.
     */
    private int barNum;

    public convertTask(Activity activity, ImageView imageView, int object, int barNum){
        uiActivity_ = activity;
        imageView_  = imageView;
        this.object = object;
        this.barNum = barNum;
    }

    @Override
    protected void onPreExecute(){
        progressDialog_ = new ProgressDialog(uiActivity_);
        progressDialog_.setTitle("Please wait...");
        progressDialog_.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog_.setIndeterminate(false);
        progressDialog_.setCanceledOnTouchOutside(false);
        progressDialog_.show();

    }

    @Override
    protected Bitmap doInBackground(Bitmap... params){

        // Works on a mutable ARGB_8888 copy, so the caller's bitmap is not edited and the final
        // setPixels call is allowed.
        Bitmap bmpImg = params[0].copy(Bitmap.Config.ARGB_8888, true);
        int wi = bmpImg.getWidth();
        int he = bmpImg.getHeight();

        int[] pixels = new int[wi*he];
        bmpImg.getPixels(pixels, 0, wi, 0, 0, wi, he);
        // The maximum is the width because each branch publishes progress once per column.
        progressDialog_.setMax(wi);

        if (object==0){
            float[] HSV = new float[3];
            for(int x=0; x<wi-1; x++){
                for (int y=0; y<he-1; y++){
                    int idx = (y*wi) + x;
                    Color.colorToHSV(pixels[idx], HSV);
                    // Hue is shifted by barNum degrees and clamped rather than wrapped, e.g. hue
                    // 350 plus 30 gives 380, stored as 360.
                    HSV[0] += barNum;
                    if (HSV[0] > 360) HSV[0] = 360;
                    else if (HSV[0] < 0) HSV[0] = 0;
                    pixels[idx] = Color.HSVToColor(HSV);
                }
                publishProgress(x);
            }
        }

        else if (object==1){
            float[] HSV = new float[3];
            for(int x=0; x<wi-1; x++){
                for (int y=0; y<he-1; y++){
                    int idx = (y*wi) + x;
                    Color.colorToHSV(pixels[idx], HSV);
                    // barNum is read as a percentage: barNum 20 adds 0.2 to saturation, and the
                    // result is then clamped into [0,1].
                    HSV[1] += (float)(barNum * 0.01);
                    if (HSV[1] > 1) HSV[1] = 1;
                    else if (HSV[1] < 0) HSV[1] = 0;
                    pixels[idx] = Color.HSVToColor(HSV);
                }
                publishProgress(x);
            }
        }

        else if (object==2){
            float[] HSV = new float[3];
            for(int x=0; x<wi-1; x++){
                for (int y=0; y<he-1; y++){
                    int idx = (y*wi) + x;
                    Color.colorToHSV(pixels[idx], HSV);
                    // Same scheme on value (brightness): barNum -50 turns V 0.8 into 0.3.
                    HSV[2] += (float)(barNum * 0.01);
                    if (HSV[2] > 1) HSV[2] = 1;
                    else if (HSV[2] < 0) HSV[2] = 0;
                    pixels[idx] = Color.HSVToColor(HSV);
                }
                publishProgress(x);
            }
        }

        else if (object==3){
            for (int x=0; x<wi-1; x++){
                for (int y=0; y<he-1; y++){
                    int idx = (y*wi) + x;
                    int r = (pixels[idx] & 0x00ff0000) >>> 16;
                    int g = (pixels[idx] & 0x0000ff00) >>> 8;
                    int b = (pixels[idx] & 0x000000ff);

                    // Unweighted channel mean, e.g. (200+100+30)/3 = 110; the test is strict, so
                    // barNum 100 makes this pixel white and barNum 110 makes it black.
                    int gray = (r + g + b)/3;

                    if(gray > barNum){
                        pixels[idx] = Color.rgb(255, 255, 255);
                    } else
                        pixels[idx] = Color.rgb(0, 0, 0);
                }
                publishProgress(x);
            }
        }

        else if (object==4){

            // Box blur of radius barNum that reads from bmpImg, which still holds the unmodified
            // pixels, so blurred results already written to pixels never feed later sums. The
            // bounds keep every getPixel read inside the bitmap: the largest x+xx is wi-1 and the
            // smallest is 1.
            for (int x=barNum+1; x<(wi-barNum); x++){
                for (int y=barNum+1; y<(he-barNum); y++) {
                    int sumR = 0;
                    int sumG = 0;
                    int sumB = 0;

                    for (int xx = barNum*(-1); xx <= barNum; xx++)
                        for (int yy = barNum*(-1); yy <= barNum; yy++) {
                            sumR = sumR + Color.red(bmpImg.getPixel(x+xx, y+yy));
                            sumG = sumG + Color.green(bmpImg.getPixel(x+xx, y+yy));
                            sumB = sumB + Color.blue(bmpImg.getPixel(x+xx, y+yy));

                        }

                    // Each sum is divided by the window area, e.g. barNum 2 gives a 5x5 window and
                    // a divisor of 25.
                    int newR = sumR / ((2*barNum+1)*(2*barNum+1));
                    int newG = sumG / ((2*barNum+1)*(2*barNum+1));
                    int newB = sumB / ((2*barNum+1)*(2*barNum+1));
                    int idx = y*wi + x;

                    pixels[idx] = Color.rgb(newR, newG, newB);
                }
                publishProgress(x);
            }
        }

        else if (object==5){

            int pInd = 0;
            int newpix = 0;
            // Block edge n = 2*barNum+3, so barNum 1 gives 5-pixel blocks.
            int n = (barNum+1)*2 +1;

            for (int x=1; x<wi-1; x++){
                for (int y=1; y<he-1; y++){
                    int idx = (y*wi) + x;
                    // Index of the top-left pixel of the n-by-n block holding (x,y); with n 5,
                    // (7,12) maps to (5,10). A block corner maps to itself, so it keeps its colour
                    // while the rest of its block copies it.
                    pInd = ((x/n)*n) + (y/n)*n*wi;
                    newpix = pixels[pInd];

                    pixels[idx] = newpix;

                }
                publishProgress(x);
            }
        }

        else if (object==6){
            for (int x=1; x<wi-1; x++){
                for (int y=1; y<he-1; y++){

                    // rand is in [0,70), so a pixel is altered with chance barNum/70: barNum 35
                    // alters about half of them, and 70 or more alters all of them.
                    int rand = (int)(Math.random()*70);

                    int idx = (y*wi) + x;
                    int pixel = pixels[idx];
                    int r = (pixel & 0x00ff0000) >>> 16;
                    int g = (pixel & 0x0000ff00) >>> 8;
                    int b = (pixel & 0x000000ff);


                    if(barNum>rand){

                        // shuf is 0 to 6 and num is 0 to 254. The cases replace one or two
                        // channels with num, and shuf 0 falls to the final else, which makes the
                        // pixel gray at level num.
                        int shuf = (int)(Math.random()*7);
                        int num =  (int)(Math.random()*255);

                        if(shuf==1){

                            pixels[idx] = Color.rgb(num, g, b);
                        }
                        else if(shuf==2){

                            pixels[idx] = Color.rgb(r, num, b);
                        }
                        else if(shuf==3){

                            pixels[idx] = Color.rgb(r, g, num);
                        }
                        else if(shuf==4){

                            pixels[idx] = Color.rgb(num, num, b);
                        }
                        else if(shuf==5){

                            pixels[idx] = Color.rgb(num, g, num);
                        }
                        else if(shuf==6){

                            pixels[idx] = Color.rgb(r, num, num);

                        }
                        else if(shuf==7){

                            pixels[idx] = Color.rgb(g, b, r);
                        }
                        else{
                            pixels[idx] = Color.rgb(num, num, num);
                        }
                    }
                }
                publishProgress(x);
            }
        }

        else if (object==7){//双向

            // grayScale edits bmpImg in place, so the reads of red from bmpImg below see gray
            // values.
            grayScale(bmpImg);
            // Sobel kernels applied to the red channel of the grayscaled bmpImg; results go into
            // pixels, so every kernel reads unmodified gray values.
            float[][] gradientX = {{-1, 0, 1}, {-2, 0, 2}, {-1, 0, 1}};
            float[][] gradientY = {{-1, -2, -1}, {0, 0, 0}, {1, 2, 1}};

                for(int x=1; x<wi-1; x++) {
                    for(int y=1; y<he-1; y++) {
                        double gradientX_kernel = 0;
                        double gradientY_kernel = 0;

                        for(int i=-1; i<=1; i++) {
                            for(int j=-1; j<=1; j++) {
                                gradientX_kernel = gradientX_kernel + (gradientX[1+i][1+j] * Color.red(bmpImg.getPixel(x+i, y+j)));
                                gradientY_kernel = gradientY_kernel + (gradientY[1+i][1+j] * Color.red(bmpImg.getPixel(x + i, y + j)));
                            }
                        }
                        // Edge strength is the length of the two responses, capped at 255, e.g. Gx
                        // 300 and Gy 400 give 500, stored as 255.
                        double gradient_mag = Math.sqrt((gradientX_kernel * gradientX_kernel) + (gradientY_kernel * gradientY_kernel));
                        if (0 > gradient_mag)
                            gradient_mag = 0;
                        else if (gradient_mag > 255)
                            gradient_mag = 255;

                         // barNum 1 inverts the result to dark edges on white; other values keep
                         // light edges on black.
                         if (barNum==1){
                            gradient_mag = Math.abs(gradient_mag - 255);
                        }


                        pixels[(y*wi)+ x] = Color.rgb((int)gradient_mag, (int)gradient_mag,(int)gradient_mag);
                    }

                    publishProgress(x);
                }


        }

        else if (object==8){
            for (int x=0; x<wi-1; x++){
                for (int y=0; y<he-1; y++){
                    int idx = (y*wi) + x;
                    int r = (pixels[idx] & 0x00ff0000) >>> 16;

                    int g = (pixels[idx] & 0x0000ff00) >>> 8;

                    int b = (pixels[idx] & 0x000000ff);


                    // Posterizes to steps of barNum at the bucket middle, so barNum must be
                    // nonzero. With barNum 64, r 200 gives 192+32 = 224; with barNum 200, r 210
                    // gives 300, capped to 255.
                    int rScale = r/barNum*barNum+barNum/2;
                    if (rScale > 255)
                        rScale = 255;

                    int gScale = g/barNum*barNum+barNum/2;
                    if (gScale > 255)
                        gScale = 255;

                    int bScale = b/barNum*barNum+barNum/2;
                    if (bScale > 255)
                        bScale = 255;


                    pixels[idx] = Color.rgb(rScale, gScale, bScale);
                }
                publishProgress(x);
            }
        }



        // Writes the whole array back at once; for object 7 this replaces the in-place grayscale.
        bmpImg.setPixels(pixels,0,wi,0,0,wi,he);
        return bmpImg;


    }

    @Override
    protected void onProgressUpdate(Integer... progress){
        // Runs on the UI thread with the column index passed to publishProgress.
        progressDialog_.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bmpImg){
        if (uiActivity_!=null){
            if(progressDialog_!=null && progressDialog_.isShowing()){
                progressDialog_.dismiss();
            }
        }
        // The toast is made with uiActivity_ even when the null check above skipped the dismiss.
        imageView_.setImageBitmap(bmpImg);

        Toast.makeText(uiActivity_,"　Finish!　", Toast.LENGTH_SHORT).show();

    }

    /**
     * Replaces every pixel with the mean of its channels in place through setPixel, so the bitmap
     * must be mutable. Color.rgb makes each pixel opaque, and the returned bitmap is the same
     * object that was passed in.
     */
    private Bitmap grayScale(Bitmap bitmap){
    int width,height;
    width = bitmap.getWidth();
    height = bitmap.getHeight();

    for(int x=0; x< width ; x++){
        for(int y=0; y < height ; y++){
            final int color = bitmap.getPixel(x, y);
            final int r = Color.red(color);
            final int g = Color.green(color);
            final int b = Color.blue(color);
            final int gray = (r + g + b)/3;
            bitmap.setPixel(x, y, Color.rgb(gray, gray, gray));
        }
    }
    return bitmap;
}
}
