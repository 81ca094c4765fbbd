/*
 * Holds app-wide settings as static fields: integer codes for slide transition themes, a map from
 * those codes to display names, frame rate values, output size, asset counts, shared lists and
 * name strings. Several fields are not final, so any code can change them and every reader sees
 * the change. The lists are single instances shared by all users.
 */
package garvolor.bmd.videosoundeditor.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class GARVOLOR_Constant {

    /**
     * Theme codes run from 0 to 43 without gaps, plus 100 for Theme_LinearBlur.
     */
    public static final int Theme_None = 0;
    public static final int Theme_Mosaic = 1 ;
    public static final int Theme_SquaresWire=2 ;
    public static final int Theme_Swap = 3 ;
    public static final int Theme_RandomSquare = 4 ;
    public static final int Theme_GlitchMemories = 5 ;
    public static final int Theme_GridFlip = 6 ;
    public static final int Theme_CrossZoom = 7 ;
    public static final int Theme_SimpleZoom = 8 ;
    public static final int Theme_WindowSlice = 9 ;
    public static final int Theme_WaterDrop = 10 ;
    public static final int Theme_Directional = 11 ;
    public static final int Theme_PolkaDotsCurtain = 12 ;
    public static final int Theme_DirectionalWrap = 13 ;
    public static final int Theme_WipeRight = 14 ;
    public static final int Theme_Swirl = 15 ;
    public static final int Theme_Radial = 16 ;
    public static final int Theme_DreamyZoom = 17 ;
    public static final int Theme_Wind = 18 ;
    public static final int Theme_Bounce = 19 ;
    public static final int Theme_Squeeze = 20 ;
    public static final int Theme_Rotate_Scale_Fade = 21 ;
    public static final int Theme_ColorDistance = 22 ;
    public static final int Theme_Polar_Function = 23 ;
    public static final int Theme_Pixelize = 24 ;
    public static final int Theme_Heart = 25 ;
    public static final int Theme_FadeColor = 26 ;
    public static final int Theme_DoorWay = 27 ;
    public static final int Theme_DirectionalWipe = 28 ;
    public static final int Theme_Cube = 29 ;
    public static final int Theme_ColorPhase = 30 ;
    public static final int Theme_CircleOpen = 31 ;
    public static final int Theme_Circle = 32 ;
    public static final int Theme_Burn = 33 ;
    public static final int Theme_PinWheel = 34 ;
    public static final int Theme_DoomScreen = 35 ;
    public static final int Theme_GlitchDisplace = 36 ;
    public static final int Theme_Hexagonalize = 37 ;
    public static final int Theme_Kaleidoscope = 38 ;
    public static final int Theme_CrossHatch = 39 ;
    public static final int Theme_Dreamy = 40 ;
    public static final int Theme_Morph = 41 ;
    public static final int Theme_Perlin = 42 ;
    public static final int Theme_BowTieVertical = 43 ;
    /**
     * Sits apart from the 0 to 43 range and is not entered in altran, so
     * altran.get(Theme_LinearBlur) returns null.
     */
    public static final int Theme_LinearBlur = 100 ;




    /**
     * A mutable static, unlike the FPS values, so a change here applies to every later reader.
     */
    public static int TILE_COUNTS =25;
    public static int BACKGROUND_COUNTS = 14;
    /**
     * Output is square by default: 1080 by 1080.
     */
    public static int VIDEO_WIDTH = 1080;
    public static int VIDEO_HEIGHT = 1080;
    /**
     * Frame-rate choices in frames per second.
     */
    public static final int FPS_80 = 80;
    public static final int FPS_60 = 60;
    public static final int FPS_50 = 50;
    public static final int FPS_40 = 40;
    public static final int FPS_30 = 30;
    public static final int FPS_20 = 20;
    public static String pass = "";
    public static boolean isFromPlayStore = false;

    /**
     * Shared mutable counter; it starts at 0.
     */
    public static int totalframes = 0;
    /**
     * One list instance shared across the app; entries added anywhere remain until they are
     * removed.
     */
    public static ArrayList<String> alframe =  new ArrayList<String>();
    public static ArrayList<String> alsticker =  new ArrayList<String>();
    /**
     * Starts with two device manufacturer names. Arrays.asList is wrapped in a new ArrayList, so
     * the list can still grow or shrink.
     */
    public static ArrayList<String> manufactures =  new ArrayList<>(Arrays.asList("Coolpad","samsung"));


    public static float version = 3.0f;

    public static String images = "images";
    public static String audioName = "audio";
    public static String frameid = "GrowSongVideoMakerPhotoVideoMaker_frames";
    public static String stickerid = "GrowSongVideoMakerPhotoVideoMaker_stickers";
    public static String prefname = "slideshow369";
    public static String op = "Optimus";


    /**
     * Double-brace initialization: an anonymous HashMap subclass whose instance initializer fills
     * the map. It has one entry for each code from 0 to 43. HashMap does not keep the insertion
     * order below, so code that iterates over it must not rely on this listing order.
     */
    public static HashMap<Integer,String> altran  = new HashMap<Integer, String>(){{
        put(Theme_None,"None");
        put(Theme_SimpleZoom,"SimpleZoom");
        put(Theme_DreamyZoom,"DreamyZoom");
        put(Theme_Bounce,"Bounce");
        put(Theme_ColorDistance,"ColorDistance");
        put(Theme_Directional,"Directional");
        put(Theme_Dreamy,"Dreamy");
        put(Theme_Morph,"Morph");
        put(Theme_Radial,"Radial");
        put(Theme_WindowSlice,"WindowSlice");
        put(Theme_WaterDrop,"WaterDrop");

        put(Theme_GlitchMemories,"GlitchMemories");
        put(Theme_PolkaDotsCurtain,"PolkaDotsCurtain");
        put(Theme_DirectionalWrap,"DirectionalWrap");
        put(Theme_WipeRight,"WipeRight");
        put(Theme_Swirl,"Swirl");
        put(Theme_Mosaic,"Mosaic");
        put(Theme_SquaresWire,"SquaresWire");
        put(Theme_Wind,"Wind");
        put(Theme_Swap,"Swap");
        put(Theme_Squeeze,"Squeeze");
        // Some display names contain spaces or a hyphen, so they do not match the constant names.
        put(Theme_Rotate_Scale_Fade,"Rotate scale fade");
        put(Theme_RandomSquare,"Random Square");
        put(Theme_Polar_Function,"Polar Function");
        put(Theme_Pixelize,"Pixelize");
        put(Theme_Heart,"Heart");
        put(Theme_FadeColor,"Fade Color");
        put(Theme_DoorWay,"Door Way");
        put(Theme_DirectionalWipe,"Directional Wipe");
        put(Theme_Cube,"Cube");
        put(Theme_ColorPhase,"Color Phase");
        put(Theme_CircleOpen,"Circle Open");
        put(Theme_Circle,"Circle");
        put(Theme_Burn,"Burn");
        put(Theme_PinWheel,"Pin Wheel");
        put(Theme_DoomScreen,"Doom Screen");
        put(Theme_GlitchDisplace,"Glitch Displace");
        put(Theme_Hexagonalize,"Hexagonalize");
        put(Theme_Kaleidoscope,"Kaleidoscope");
        put(Theme_CrossHatch,"CrossHatch");
        put(Theme_GridFlip,"GridFlip");
        put(Theme_CrossZoom,"CrossZoom");
        put(Theme_Perlin,"Perlin");
        put(Theme_BowTieVertical,"Bow-Tie Vertical");

    }};

}
