// A stand-in for Apple's com.apple.eawt.OpenFilesHandler, which only Apple's Java on macOS has.
package com.apple.eawt;

public interface OpenFilesHandler
{
	public void openFiles( AppEvent.OpenFilesEvent e );
}
