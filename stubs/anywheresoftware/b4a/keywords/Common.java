// Stand-in for the B4A runtime's Common keywords: only Log.
package anywheresoftware.b4a.keywords;

public class Common {
	public static void Log(String message) {
		System.out.println(message);
	}
}
