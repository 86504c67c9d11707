/*
 * macOS hooks using the com.apple.eawt API: files the system asks the application to open are
 * passed one by one to Program.openFile, and the menu bar can be moved to the top of the screen.
 */
package jp.quadevex.posterdivider;

import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.apple.eawt.OpenFilesHandler;

import java.io.File;
import java.util.List;

public class Mac
{
	public static void setOpenFileHandler()
	{
		Application app = Application.getApplication();
		app.setOpenFileHandler(new OpenFilesHandler() {
			public void openFiles(AppEvent.OpenFilesEvent e) {
				List<File> filelist = e.getFiles();
				for ( File f : filelist )
				{
					Program.openFile( f );
				}
			}
		});
	}

	public static void setUseScreenMenuBar()
	{
		// これはこの時点で呼ばないと効果が無い
		System.setProperty( "apple.laf.useScreenMenuBar", "true" );
	}

}
