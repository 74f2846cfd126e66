/*
 * Accepts regular files whose lower-cased names end in ".txt" or ".zip"; directories and all other
 * files are rejected.
 */
package com.lanvetro.util;

import java.io.File;
import java.io.FileFilter;

public class TxtFilter implements FileFilter
{
	private final String[] okFileExtensions =  new String[] { "txt", "zip" };
	
	@Override
	public boolean accept(File file)
	{
		for (String extension : okFileExtensions)
		{
			if (file.isFile() && file.getName().toLowerCase().endsWith("." + extension))
			{
				return true;
			}
		}
		return false;
	}
}
