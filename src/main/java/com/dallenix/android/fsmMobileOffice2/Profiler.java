/*
 * Records wall-clock timestamps in static lists shared by the whole process and reports the time
 * between neighbouring ones. start() clears the lists and records the baseline. For a start at
 * 1000 ms and snapshot("load") at 1250 ms, result() contains "Snapshot load duration: 250 ms".
 */
package com.dallenix.android.fsmMobileOffice2;

import java.util.ArrayList;
import java.util.List;

public class Profiler
{
	private static final List<Long> _snapshots = new ArrayList<Long>();
	private static final List<String> _snapshotNames = new ArrayList<String>();

	public static void start()
	{
		_snapshots.clear();
		_snapshotNames.clear();

		_snapshots.add(System.currentTimeMillis());
		_snapshotNames.add("Start");
	}

	public static void snapshot(String name)
	{
		_snapshots.add(System.currentTimeMillis());
		_snapshotNames.add(name);
	}

	public static String result()
	{
		String result = "";

		for (int i = 1; i < _snapshots.size(); i++)
		{
			result += String.format(
					"Snapshot %s duration: %d ms",
					_snapshotNames.get(i),
					_snapshots.get(i) - _snapshots.get(i - 1));
		}

		return result;
	}
}
