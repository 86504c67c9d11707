// A stand-in for Apple's com.apple.eawt.Application, which only Apple's Java on macOS has.
// It holds the open-files handler and lets a caller hand files to it as macOS would.
package com.apple.eawt;

import java.io.File;
import java.util.List;

public class Application
{
	private static Application application = new Application();

	private OpenFilesHandler openFilesHandler;

	public static Application getApplication()
	{
		return application;
	}

	public void setOpenFileHandler( OpenFilesHandler handler )
	{
		openFilesHandler = handler;
	}

	/**
	 * Plays the part of macOS opening files with the program: the handler that was set gets them.
	 */
	public void openFiles( List<File> files )
	{
		if( openFilesHandler != null )
		{
			openFilesHandler.openFiles( new AppEvent.OpenFilesEvent( files ) );
		}
	}
}
