/*
 * Builds FFmpeg command arguments for the video pipeline: still images to a clip, a clip fitted
 * onto a square canvas, a GIF, up to two animated effects laid over a clip, and a music track
 * added to a clip. Every method is static, but the effect methods read the shared
 * VIDEORENDER.effectANI_1 and effectANI_2 and MenuActivity.widthScreen, so those must be set
 * before calling them. Each effect's on-screen position and size are read from its SandboxView
 * matrix and scaled into a 640-pixel square output. getCommandAddAnimationTheme2 also rotates each
 * effect and uses rotatePoint to place the rotated bounding box. Commands come back as one
 * space-separated string, alone or in a list that can be null, except getCommandAddAudio, which
 * returns arguments already split.
 */
package com.video.zombievideo;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;

import com.video.zombievideo.sanbox.SandboxView;

import java.util.ArrayList;

/**
 * Has no fields; its members are static helpers that build FFmpeg arguments or compute the
 * geometry those arguments need.
 */
public class CalulatorRender {
    /**
     * Returns a one-element list holding a command that turns a numbered image sequence into a
     * 640x640 MPEG-4 clip. The list form lets it be handled like the effect commands.
     */
    public static ArrayList<String> getCommandCreateVideo(int timeVideo,String stringpathInput_prefix,String nametempOutPutVideo){

        // An input rate of 1/timeVideo frames per second shows each image for timeVideo seconds.
        // For example, 3 gives "1/3", one image every 3 seconds, and -r 15 then duplicates each
        // image into 45 output frames. -start_number 0 makes the sequence begin at index 0.
        String cmd1 = "-framerate 1/" + timeVideo +
                " -start_number 0 -i "+stringpathInput_prefix+
                " -vcodec mpeg4 -q:v 1 -r 15 -preset ultrafast -pix_fmt yuv420p -vf scale=640x640 "+nametempOutPutVideo;
        ArrayList<String> outdata = new ArrayList<>();
        outdata.add(cmd1);
        return outdata;
    }
    /**
     * Scales the source to sizeVideoResizeX pixels wide, keeping its aspect ratio, and places it
     * on a 480x480 blank canvas at paddingx, paddingy. Returns one command string.
     */
    public static String getAutoFixVideoSize( String linkVideoSource,String linkVideoOut,int sizeVideoResizeX,int sizeVideoResizeY,int paddingx,int paddingy ) {
        String shortest ="shortest=1";
        // In scale=W:-2, -2 derives the height from the aspect ratio and rounds it to an even
        // number, which yuv encoders need. shortest=1 stops the output when the source ends,
        // because the nullsrc canvas never ends on its own.
        String comand = "-i " + linkVideoSource +
                " -filter_complex " +
                "nullsrc=size=480x480[base];" +
                "[0:v]setpts=PTS-STARTPTS,scale=" + sizeVideoResizeX + ":-2[upperleft];" +
                "[base][upperleft]overlay=" + shortest + "::x="+paddingx+":y="+paddingy+" -vcodec mpeg4 -preset ultrafast -q:v 1 -strict experimental " + linkVideoOut;
        return  comand;
    }
    /**
     * Converts input to outPut at a 2048 kbit/s bitrate. FFmpeg picks the output format from the
     * extension of outPut.
     */
    public static  String getCommandGifMaker(String input,String outPut){
        String comand = "-i "+input+" -b 2048k "+outPut;
        return  comand;
    }
    /**
     * Builds one command that draws the source video on a 640x640 canvas and overlays effect 1
     * and/or effect 2, each as a looped PNG frame sequence placed where its SandboxView sits on
     * screen. An effect takes part only when both its view and its VIDEORENDER effect are
     * non-null. The result is a one-element list, or null when neither effect takes part.
     */
    public static ArrayList<String> getCommandAddAnimationTheme(String videoSource,SandboxView san1,SandboxView san2,String nameOutPutVideo){

        ArrayList<String> outdata = new ArrayList<>();
        // Sizes default to the full 640 so the filter strings stay valid for an effect that is
        // left out. Offsets default to 0.
        int realHeight1=640,realHeight2=640;
        int realMovX1=0,realMovY1=0,realMovX2=0,realMovY2=0;

        // Input 0 is always the source video. Each effect present is appended in order, so effect
        // 1 is input 1 and effect 2 is input 2 when both are present, but effect 2 becomes input 1
        // when effect 1 is absent.
        String comandInput = "-i " + videoSource;
        if(san1 != null && VIDEORENDER.effectANI_1 != null ){

            float[] f = new float[9];
            // Reads the view's full transform so translation and scale can be taken from its nine
            // values.
            san1.getMatrix().getValues(f);
            float globalX1 = f[Matrix.MTRANS_X];
            float globalY1 = f[Matrix.MTRANS_Y];
            // Divides out scaleBasic so only the user's own zoom counts. For example, a width of
            // 540, MSCALE_X 2 and scaleBasic 2 give 540, which becomes 320 on the 640 output for a
            // 1080-wide screen.
            float width1 = (san1.getWidth() * f[Matrix.MSCALE_X]) / san1.scaleBasic;
            float height1= (san1.getHeight() * f[Matrix.MSCALE_Y]) / san1.scaleBasic;

              // Maps screen pixels onto the 640-pixel output as value * 640 / widthScreen.
              // Example: on a 1080-wide screen, a translation of 270 becomes 160. With widthScreen
              // at 0 the float division gives infinity, and the int cast turns that into
              // Integer.MAX_VALUE.
              realHeight1= (int)((width1* 640.0F )/MenuActivity.widthScreen);
              realHeight1 = (int)((height1* 640.0F )/MenuActivity.widthScreen);
              realMovX1= (int)((globalX1* 640.0F )/MenuActivity.widthScreen);
              realMovY1= (int)((globalY1* 640.0F )/MenuActivity.widthScreen);

            // -loop 1 repeats the d<number>.png frames, -t stops them after durationVideo seconds,
            // and -r sets the rate at which they are read.
            comandInput+=" -loop 1 -t "+VIDEORENDER.effectANI_1.durationVideo+" -r "+VIDEORENDER.effectANI_1.fps+" -i "+VIDEORENDER.effectANI_1.pathSource+"/d%d.png";
        }
        // Effect 2 gets the same matrix reading and 640/widthScreen scaling as effect 1.
        if(san2 != null && VIDEORENDER.effectANI_2 != null){
            float[] f = new float[9];
            san2.getMatrix().getValues(f);
            float globalX2 = f[Matrix.MTRANS_X];
            float globalY2 = f[Matrix.MTRANS_Y];
            float width2 = (san2.getWidth() * f[Matrix.MSCALE_X]) / san2.scaleBasic;
            float height2 = (san2.getHeight() * f[Matrix.MSCALE_Y]) / san2.scaleBasic;

           width2= (int)((width2* 640.0F )/MenuActivity.widthScreen);
           realHeight2 =(int)((height2* 640.0F )/MenuActivity.widthScreen);
           realMovX2= (int)((globalX2* 640.0F )/MenuActivity.widthScreen);
           realMovY2= (int)((globalY2* 640.0F )/MenuActivity.widthScreen);

            comandInput+=" -loop 1 -t "+VIDEORENDER.effectANI_2.durationVideo+" -r "+VIDEORENDER.effectANI_2.fps+" -i "+VIDEORENDER.effectANI_2.pathSource+"/d%d.png";
        }
        // The filter graph labels depend on which inputs were added above, so the branches here
        // mirror the effect checks.
        if(san1 != null && VIDEORENDER.effectANI_1 != null  ){
            // The source is scaled to 640 high with an even, aspect-preserving width, then drawn
            // at 0,0.
            String tranpost1 = "scale=-2:640";
            String tranpost2 = "scale=-2:"+realHeight1;
            comandInput += " -filter_complex "+
                    "nullsrc=size=640x640[base];"+
                    "[0:v]setpts=PTS-STARTPTS," +tranpost1+"[upperleft];"+
                    "[1:v]setpts=PTS-STARTPTS," +tranpost2+"[upperright];"
                    ;
            if(san2 != null && VIDEORENDER.effectANI_2 != null  ){
                String tranpost3 = "scale=-2:"+realHeight2;
                // Overlays are chained: the source on the canvas gives tmp1, effect 1 on top gives
                // tmp2, and effect 2 is drawn last, so it covers effect 1 where they overlap.
                // shortest=0 on the effect overlays keeps a shorter effect from cutting the
                // output, and -acodec copy passes the source audio through unchanged.
                comandInput +=   "[2:v]setpts=PTS-STARTPTS," +tranpost3 +"[top];" +
                                "[base][upperleft]overlay=shortest=1:x=0:y=0[tmp1];" +
                                "[tmp1][upperright]overlay=shortest=0:x="+realMovX1+":y="+realMovY1+"[tmp2];"+
                                "[tmp2][top]overlay=shortest=0:x="+realMovX2+":y="+realMovY2+
                                " -vcodec mpeg4 -q:v 1 -acodec copy " + nameOutPutVideo;
                outdata.add(comandInput);
            }else{
                // With only effect 1, its scaled frames from input 1 are overlaid at its mapped
                // offset.
                comandInput+="[base][upperleft]overlay=shortest=1:x=0:y=0[tmp1];"+
                             "[tmp1][upperright]overlay=shortest=0:x="+realMovX1+":y="+realMovY1+
                             " -vcodec mpeg4 -q:v 1 -acodec copy " + nameOutPutVideo;
                outdata.add(comandInput);
            }
        }else{
            // With effect 1 absent, effect 2 is input 1, so [1:v] uses realHeight2 and the overlay
            // uses realMovX2 and realMovY2.
            String tranpost1 = "scale=-2:640";
            String tranpost2 = "scale=-2:"+realHeight2;

            comandInput += " -filter_complex "+
                    "nullsrc=size=640x640[base];"+
                    "[0:v]setpts=PTS-STARTPTS," +tranpost1+"[upperleft];"+
                    "[1:v]setpts=PTS-STARTPTS," +tranpost2+"[upperright];"
            ;
            if(san2 != null && VIDEORENDER.effectANI_2 != null  ){
                comandInput +=   "[base][upperleft]overlay=shortest=1:x=0:y=0[tmp1];" +
                        "[tmp1][upperright]overlay=shortest=0:x="+realMovX2+":y="+realMovY2+
                        " -vcodec mpeg4 -q:v 1 -acodec copy " + nameOutPutVideo;
                outdata.add(comandInput);
            }else{
                // Neither effect is usable, so callers get null rather than an empty list and must
                // check for it.
                outdata = null;
            }
        }
        return outdata;
    }
    /**
     * Rotates input about tam by -alpha degrees. On a y-down screen that turns the point
     * counterclockwise. Example: input (10,0), tam (0,0), alpha 90 gives cos 0 and sin -1, so x1 =
     * 0 and y1 = -10, which is (0,-10), straight up on screen.
     */
    public static PointF rotatePoint(PointF input,PointF tam,float alpha){
        float x1 = (float) (((input.x) - tam.x)*Math.cos(-alpha*Math.PI/180)  - ((input.y) - tam.y)*Math.sin(-alpha*Math.PI/180) + tam.x);
        float y1 = (float) (((input.x) - tam.x)*Math.sin(-alpha*Math.PI/180) + ((input.y) - tam.y)*Math.cos(-alpha*Math.PI/180) + tam.y);
       return new PointF(x1,y1);
    }
    /**
     * Works like getCommandAddAnimationTheme, but each effect is also rotated by its view's
     * rotation, and it is placed at the top-left of its rotated bounding box rather than at the
     * raw matrix translation. Returns a one-element list, or null when neither effect takes part.
     */
    public static ArrayList<String> getCommandAddAnimationTheme2(String videoSource,SandboxView san1,SandboxView san2,String nameOutPutVideo){

        ArrayList<String> outdata = new ArrayList<>();
        int realHeight1=640,realHeight2=640;
        float realMovX1=0,realMovY1=0,realMovX2=0,realMovY2=0;
        String comandInput = "-i " + videoSource;
        if(san1 != null && VIDEORENDER.effectANI_1 != null ){

            float w = san1.getWidth();

            float[] f = new float[9];
            san1.getMatrix().getValues(f);
            float globalX1 = f[Matrix.MTRANS_X];
            float globalY1 = f[Matrix.MTRANS_Y];

            // The size comes from getScale() instead of the matrix scale, since the matrix scale
            // values change once the view is rotated. Only the width is read, and that one value
            // is used as the side of the overlay box.
            float width1 = (w * san1.getScale()) / san1.scaleBasic;

            realHeight1= (int)((width1* 640.0F )/MenuActivity.widthScreen);

            // The int cast truncates the mapped offset to whole pixels before it is stored back in
            // a float. For example, 100.7 becomes 100.0.
            float X_I=(int)((globalX1* 640.0F )/MenuActivity.widthScreen);
            float Y_I= (int)((globalY1* 640.0F )/MenuActivity.widthScreen);

            // Rotate the overlay's corners around its top-left corner and take the smallest x and y
            float alpha = san1.getRotation();
            PointF pinp1 = new PointF(X_I,Y_I);
            // The four corners of a square with side realHeight1 and its top-left corner at X_I,
            // Y_I, in clockwise screen order.
            PointF pinp2 = new PointF(realHeight1+X_I,Y_I);
            PointF pinp3 = new PointF(realHeight1+X_I,realHeight1+Y_I);
            PointF pinp4 = new PointF(X_I,realHeight1+Y_I);

            pinp2 = rotatePoint(pinp2,pinp1,alpha);
            pinp3= rotatePoint(pinp3,pinp1,alpha);
            pinp4= rotatePoint(pinp4,pinp1,alpha);

            // Minimum x and minimum y are found separately and may come from different corners.
            // Ties keep the earlier point because the comparison is strict. Example: side 100 at
            // (50,50) with alpha 90 gives corners (50,50), (50,-50), (150,-50) and (150,50), so
            // the box starts at x 50, y -50.
            PointF pointMin = pinp1;
            if(pointMin.x > pinp2.x){pointMin = pinp2;}
            if(pointMin.x > pinp3.x){pointMin = pinp3;}
            if(pointMin.x > pinp4.x){pointMin = pinp4;}

            realMovX1= (pointMin.x);

            pointMin = pinp1;
            if(pointMin.y > pinp2.y){pointMin = pinp2;}
            if(pointMin.y > pinp3.y){pointMin = pinp3;}
            if(pointMin.y > pinp4.y){pointMin = pinp4;}

            realMovY1= (pointMin.y);

            // The frame input is added after the geometry, so input numbering follows the same
            // rule as in getCommandAddAnimationTheme.
            comandInput+=" -loop 1 -t "+VIDEORENDER.effectANI_1.durationVideo+" -r "+VIDEORENDER.effectANI_1.fps+" -i "+VIDEORENDER.effectANI_1.pathSource+"/d%d.png";

            // Debug log of the computed size and offsets under the class tag.
            Log.d("CalulatorRender",""+realHeight1+";"+realHeight1+";"+realMovX1+";"+realMovX2);
        }
        // Effect 2 gets the same size, offset and rotated-corner calculation as effect 1.
        if(san2 != null && VIDEORENDER.effectANI_2 != null){
            float w = san2.getWidth();

            float[] f = new float[9];
            san2.getMatrix().getValues(f);
            float globalX2 = f[Matrix.MTRANS_X];
            float globalY2 = f[Matrix.MTRANS_Y];

            float width2 = (w * san2.getScale() ) / san2.scaleBasic;

            realHeight2 = (int)((width2* 640.0F )/MenuActivity.widthScreen);

            float X_I=(int)((globalX2* 640.0F )/MenuActivity.widthScreen);
            float Y_I= (int)((globalY2* 640.0F )/MenuActivity.widthScreen);

            float alpha = san2.getRotation();
            PointF pinp1 = new PointF(X_I,Y_I);
            PointF pinp2 = new PointF(realHeight2+X_I,Y_I);
            PointF pinp3 = new PointF(realHeight2+X_I,realHeight2+Y_I);
            PointF pinp4 = new PointF(X_I,realHeight2+Y_I);

            pinp2 = rotatePoint(pinp2,pinp1,alpha);
            pinp3= rotatePoint(pinp3,pinp1,alpha);
            pinp4= rotatePoint(pinp4,pinp1,alpha);

            PointF pointMin = pinp1;
            if(pointMin.x > pinp2.x){pointMin = pinp2;}
            if(pointMin.x > pinp3.x){pointMin = pinp3;}
            if(pointMin.x > pinp4.x){pointMin = pinp4;}

            realMovX2= (pointMin.x);

            pointMin = pinp1;
            if(pointMin.y > pinp2.y){pointMin = pinp2;}
            if(pointMin.y > pinp3.y){pointMin = pinp3;}
            if(pointMin.y > pinp4.y){pointMin = pinp4;}

            realMovY2= (pointMin.y);

            comandInput+=" -loop 1 -t "+VIDEORENDER.effectANI_2.durationVideo+" -r "+VIDEORENDER.effectANI_2.fps+" -i "+VIDEORENDER.effectANI_2.pathSource+"/d%d.png";
        }
        // Each effect is rotated inside the filter by the same negated angle that rotatePoint
        // used, so the rotated image matches the box whose corner was computed above.
        if(san1 != null && VIDEORENDER.effectANI_1 != null  ){
            String tranpost1 = "scale=-2:640";
            // Rotation is given in radians as -degrees*PI/180. ow=rotw and oh=roth enlarge the
            // frame to the rotated bounding box, and c=black@0 fills the new corners with fully
            // transparent black. setsar=1 sets square pixels after scaling so the rotation is not
            // skewed.
            String tranpost2 = "scale=-2:"+realHeight1+",setsar=1,rotate=-"+san1.getRotation()+"*PI/180:c=black@0:ow=rotw(-"+san1.getRotation()+"*PI/180):oh=roth(-"+san1.getRotation()+"*PI/180)";
            comandInput += " -filter_complex "+
                    "nullsrc=size=640x640[base];"+
                    "[0:v]setpts=PTS-STARTPTS," +tranpost1+"[upperleft];"+
                    "[1:v]setpts=PTS-STARTPTS," +tranpost2+"[upperright];"
            ;
            if(san2 != null && VIDEORENDER.effectANI_2 != null  ){
                String tranpost3 = "scale=-2:"+realHeight2+",setsar=1,rotate=-"+san2.getRotation()+"*PI/180:c=black@0:ow=rotw(-"+san2.getRotation()+"*PI/180):oh=roth(-"+san2.getRotation()+"*PI/180)";
                // The overlay offsets are the bounding-box minimums and can be negative or
                // fractional, such as y=-50.0. The overlay filter then draws the box partly off
                // the canvas.
                comandInput +=   "[2:v]setpts=PTS-STARTPTS," +tranpost3 +"[top];" +
                        "[base][upperleft]overlay=shortest=1:x=0:y=0[tmp1];" +
                        "[tmp1][upperright]overlay=shortest=0:x="+realMovX1+":y="+realMovY1+"[tmp2];"+
                        "[tmp2][top]overlay=shortest=0:x="+realMovX2+":y="+realMovY2+
                        " -vcodec mpeg4 -q:v 1 -acodec copy " + nameOutPutVideo;
                outdata.add(comandInput);
            }else{
                comandInput+="[base][upperleft]overlay=shortest=1:x=0:y=0[tmp1];"+
                        "[tmp1][upperright]overlay=shortest=0:x="+realMovX1+":y="+realMovY1+
                        " -vcodec mpeg4 -q:v 1 -acodec copy " + nameOutPutVideo;
                outdata.add(comandInput);
            }
        }else{
            // Effect 1 is absent here, so effect 2 is input 1 and uses its own size, rotation and
            // rotated offsets.
            String tranpost1 = "scale=-2:640";
            String tranpost2 = "scale=-2:"+realHeight2;
            // Turned like effect 2 above, since realMovX2 and realMovY2 are its rotated corner.
            if(san2 != null){
                tranpost2 += ",setsar=1,rotate=-"+san2.getRotation()+"*PI/180:c=black@0:ow=rotw(-"+san2.getRotation()+"*PI/180):oh=roth(-"+san2.getRotation()+"*PI/180)";
            }

            comandInput += " -filter_complex "+
                    "nullsrc=size=640x640[base];"+
                    "[0:v]setpts=PTS-STARTPTS," +tranpost1+"[upperleft];"+
                    "[1:v]setpts=PTS-STARTPTS," +tranpost2+"[upperright];"
            ;
            if(san2 != null && VIDEORENDER.effectANI_2 != null  ){
                comandInput +=   "[base][upperleft]overlay=shortest=1:x=0:y=0[tmp1];" +
                        "[tmp1][upperright]overlay=shortest=0:x="+realMovX2+":y="+realMovY2+
                        " -vcodec mpeg4 -q:v 1 -acodec copy " + nameOutPutVideo;
                outdata.add(comandInput);
            }else{
                // No effect can be drawn, so null is returned, as in getCommandAddAnimationTheme.
                outdata = null;
            }
        }
        return outdata;
    }
    /**
     * Returns a fixed layout preset chosen by index, from 1 to 29: the source scaled to a preset
     * width on a 480x480 blank canvas at a preset offset. -an drops audio, and any other index
     * returns null.
     */
    public static String getOneCommand(int index, String linkVideoSource,String linkVideoOut){
        String shortest;
        String comand =null;
        // Each block has the same shape and differs only in scale width and offset. For example,
        // index 29 scales to 350 wide at x=75, so the clip ends at 425, inside the 480 canvas.
        // Indices are exclusive, so at most one block sets comand.
        if(index == 29){
             shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=350:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=75:y=60 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        if(index == 28){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=380:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=50:y=60 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        if(index == 27){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=400:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=50:y=40 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        if(index == 26){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=355:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=50:y=55 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        if(index == 25){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=425:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=55:y=75 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        if(index == 24){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=380:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=55:y=75 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        if(index == 23){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=320:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=75:y=105 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        if(index == 22){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=368:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=50:y=86 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        if(index == 21){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=330:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=60:y=66 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        if(index == 20){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=350:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=90:y=135 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        if(index == 19){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=370:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=59:y=35 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        if(index == 18){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=310:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=85:y=115 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        if(index == 17){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=330:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=15:y=75 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        if(index == 16){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=230:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=15:y=190 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        if(index == 15){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=275:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=171:y=140 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        if(index == 14){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=275:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=85:y=125 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        if(index == 13){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=285:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=3:y=150 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        if(index == 12){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=280:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=55:y=0 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        if(index == 11){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=260:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=22:y=158 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        if(index == 10){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=360:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=65:y=75 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        if(index == 9){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=230:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=38:y=150 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        if(index == 8){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=350:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=115:y=76 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        if(index == 7){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=250:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=120:y=115 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        if(index == 6){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=270:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=90:y=95 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        if(index == 5){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=440:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=20:y=10 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        if(index == 4){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=320:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=73:y=100 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        if(index == 3){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=300:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=40:y=160 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        if(index == 2){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=380:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=50:y=150 -vcodec mpeg4 -q:v 1 -an "+linkVideoOut;
        }
        if(index == 1){
            shortest ="shortest=1";
            comand = "-i "+linkVideoSource+
                    " -filter_complex "+
                    "nullsrc=size=480x480[base];"+
                    "[0:v]setpts=PTS-STARTPTS,scale=310:-2[upperleft];"+
                    "[base][upperleft]overlay="+shortest+"::x=5:y=150 -vcodec mpeg4 -preset ultrafast -q:v 1 -an "+linkVideoOut;
        }
        // Still null when index matched no preset.
        return comand;
    }
    /**
     * Puts the first stream of nameAudio, encoded as AAC, into the first stream of videoSource,
     * which is copied without re-encoding. Arguments come pre-split, one per array element, so
     * paths with spaces stay whole. Both durations must be in the same unit, since they are only
     * compared.
     */
    public static String[] getCommandAddAudio(String videoSource, String nameAudio, String out, long durationVideo, long durationMusic) {
        String[] command;
        // Music longer than the video plays once and -shortest trims it to the video. Equal
        // durations take the looping branch.
        if (durationMusic > durationVideo) {
            // -map 0:0 and -map 1:0 pick exactly the first stream of each input. -strict -2
            // permits FFmpeg's experimental AAC encoder.
            command = new String[]{"-i", videoSource, "-i", nameAudio, "-acodec", "aac", "-vcodec", "copy", "-map", "0:0", "-map", "1:0", "-strict", "-2", "-shortest", out};
        } else {
            // -stream_loop repeats the music input ten more times and -shortest ends it with the
            // video.
            command = new String[]{"-i", videoSource, "-stream_loop", "10", "-i", nameAudio, "-acodec", "aac", "-vcodec", "copy", "-map", "0:0", "-map", "1:0", "-strict", "-2", "-shortest", out};
        }
        return command;
    }
}
