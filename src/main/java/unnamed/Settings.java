package unnamed;

public class Settings {

	// milliseconds per frame of the frame loop
	public static long frameTime = 70;
	public static boolean fullScreen = true;
	public static int screenMode;
	public static boolean touchEnabled;
	// number of touch zones a scene allocates
	public static int itemSpan = 10;
	public static boolean keepAwake;
}
