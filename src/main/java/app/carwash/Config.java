/*
 * Holds the game's global settings as static fields: screen metrics and asset folder names, scale
 * and speed factors, a preferences handle and fixed colour and offset tables. Other classes read
 * these fields directly, and nothing here guards against writes. The preferences handle is fetched
 * when the class is first loaded, so the libGDX application must be running before any field of
 * Config is read.
 */
package app.carwash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Config {
    
	/**
	 * Not set here, so scale, width, height and atlasFolder stay at 0 or null until some other
	 * code assigns them.
	 */
	public static float scale;
    public static int width;
    public static int height;
    public static String atlasFolder;
    
    /**
     * Two folder prefixes, each ending in a slash so that a file name can be appended directly.
     */
    public final static String[] atlasFolders = {"atlas-h/" ,"atlas-l/"};
    public static String assetFolder = ".carspa/";
    
    
    /**
     * Read only once by baseSize below, so changing it at runtime does not change baseSize.
     */
    public static float uiScale = 1.4f;
	public static float zoom = 1.0f;
    public static float speed = 1.0f;
    
    /**
     * Worked out once at class load: 200 × 1.4 = 280. It is not recomputed when uiScale changes
     * later.
     */
    public static float baseSize = 200.0f * uiScale;
    
    /**
     * Gdx.app is read during static initialisation, so touching Config before libGDX has set up
     * the application throws a NullPointerException.
     */
    public static Preferences prefs = Gdx.app.getPreferences("WashCar");
    
    // RGB colours
    public final static int[][] palette = {
        {225, 147, 29},
        {38, 38, 38},
        {153, 63, 140},
        {48, 81, 27},
        {129, 16, 16},
        {118, 118, 118},
        {19, 83, 93},
        {76, 123, 16},
        {145, 69, 1},
        {12, 77, 120},
        {159, 66, 0},
        {201, 72, 70},
        {72, 198, 178},
        {25, 157, 185},
        {81, 179, 109},
        {163, 21, 21},
        {50, 184, 46},
        {24, 106, 181},
        {228, 81, 7},
        {21, 56, 124}
    };

    /**
     * Twenty x/y pairs, the same count as the entries in palette. Unlike palette, this field is
     * not final, so it can be replaced at runtime.
     */
    public static float[][] offsets = {
        {55, 295},
        {82, 284},
        {51, 300},
        {76, 281},
        {51, 305},
        {79, 286},
        {55, 294},
        {61, 313},
        {66, 315},
        {43, 308},
        {77, 278},
        {58, 312},
        {43, 308},
        {58, 307},
        {44, 307},
        {56, 309},
        {40, 287},
        {52, 296},
        {50, 287},
        {64, 287}
    };

    // Ten palettes of eight RGB colours each
    public final static int[][][] palettes = {
        {
            {239, 154, 123},
            {247, 182, 132},
            {247, 207, 140},
            {255, 251, 156},
            {206, 227, 156},
            {173, 215, 156},
            {140, 199, 148},
            {132, 207, 206}
        },
        {
            {123, 207, 247},
            {140, 170, 214},
            {140, 150, 206},
            {148, 130, 189},
            {173, 138, 189},
            {198, 142, 189},
            {247, 158, 198},
            {255, 255, 255}
        },
        {
            {239, 150, 66},
            {247, 142, 74},
            {255, 182, 74},
            {255, 247, 90},
            {181, 215, 107},
            {132, 195, 107},
            {49, 174, 107},
            {8, 182, 181}
        },
        {
            {0, 182, 239},
            {66, 138, 206},
            {90, 109, 181},
            {90, 81, 165},
            {140, 85, 156},
            {173, 93, 165},
            {239, 105, 165},
            {173, 170, 173}
        },
        {
            {231, 0, 16},
            {239, 97, 0},
            {247, 154, 0},
            {255, 243, 0},
            {148, 195, 24},
            {33, 170, 57},
            {0, 154, 66},
            {0, 158, 156}
        },
        {
            {0, 158, 239},
            {0, 101, 181},
            {0, 73, 156},
            {24, 32, 140},
            {90, 24, 132},
            {148, 4, 132},
            {231, 0, 132},
            {107, 113, 115}
        },
        {
            {165, 0, 0},
            {165, 65, 0},
            {173, 105, 0},
            {181, 170, 0},
            {99, 138, 8},
            {16, 121, 33},
            {0, 113, 49},
            {0, 113, 107}
        },
        {
            {0, 117, 173},
            {0, 73, 140},
            {0, 44, 115},
            {16, 8, 99},
            {66, 0, 99},
            {107, 0, 91},
            {165, 0, 90},
            {66, 65, 57}
        },
        {
            {123, 0, 0},
            {132, 44, 0},
            {132, 77, 0},
            {132, 130, 0},
            {74, 105, 0},
            {0, 93, 24},
            {0, 85, 33},
            {0, 85, 82}
        },
        {
            {0, 89, 132},
            {0, 52, 99},
            {0, 28, 90},
            {8, 0, 74},
            {49, 0, 66},
            {74, 0, 74},
            {123, 0, 66},
            {24, 24, 24}
        }
    };
    
}
