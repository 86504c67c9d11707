// A stand-in for Apple's com.apple.eawt.AppEvent, which only Apple's Java on macOS has.
package com.apple.eawt;

import java.io.File;
import java.util.List;

public class AppEvent
{
	public static class OpenFilesEvent extends AppEvent
	{
		private List<File> files;

		public OpenFilesEvent( List<File> files )
		{
			this.files = files;
		}

		public List<File> getFiles()
		{
			return files;
		}
	}
}
