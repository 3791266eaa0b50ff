/*
 * Stand-in for the game's native engine (not rebuilt): what the shadows of GameJNILib and
 * JniProxy record. Every native call is kept as "name args" and logged.
 */
package host;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Engine {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	static void call(String name, Object... args) {
		StringBuilder call = new StringBuilder(name);
		for (Object arg : args)
			call.append(' ').append(arg);
		calls.add(call.toString());
		System.out.println("engine: " + call);
	}

	/** Whether a call starting with the text was made. */
	public static boolean called(String prefix) {
		synchronized (calls) {
			for (String call : calls)
				if (call.startsWith(prefix))
					return true;
		}
		return false;
	}
}
