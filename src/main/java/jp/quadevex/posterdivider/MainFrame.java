/*
 * Lets a user load a page of a PDF or an image, choose the part to enlarge, the poster size, the
 * paper and the margin, preview how the sheets fall, and write the poster as a PDF. Each number
 * field, check box and the paper combo box ends in updateArgs, which rebuilds a CreatePosterArgs
 * from the fields and hands it to canvasPreview and the sheet-count label. Output calls the same
 * method, so it writes what is previewed. Sizes in millimetres become points only inside
 * createArgs. file, fileContainer and imageContainer stay null until openFile succeeds, and the
 * methods that need a page check imageContainer first.
 */
package jp.quadevex.posterdivider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * One window: a loaded file, the poster settings, the preview and the output.
 * Poster size, paper size and margin are shown in millimetres; the source rect in the file's own units.
 */
public class MainFrame extends JFrame
{
	private static final long serialVersionUID = 1L;

	/**
	 * Parallel to paperNames: the combo box index selects from this array, so both arrays need the
	 * same order and length, with CUSTOM last.
	 */
	private static final PaperSize[] paperSizes = {
		PaperSize.A0, PaperSize.A1, PaperSize.A2, PaperSize.A3, PaperSize.A4, PaperSize.A5, PaperSize.A6,
		PaperSize.B0, PaperSize.B1, PaperSize.B2, PaperSize.B3, PaperSize.B4, PaperSize.B5, PaperSize.B6,
		PaperSize.CUSTOM,
	};
	private static final String[] paperNames = {
		"A0", "A1", "A2", "A3", "A4", "A5", "A6", "B0", "B1", "B2", "B3", "B4", "B5", "B6", "Custom",
	};

	/**
	 * These three are set together only after a file loads in full. imageContainer holds the page
	 * being shown.
	 */
	private File file;
	private FileContainer fileContainer;
	private ImageContainer imageContainer;

	// Package-private so that the tests can act on them as a user would.
	JTextField fileNameField = new JTextField( 30 );
	/**
	 * The page number shows no decimals, the source rect two and the millimetre fields one.
	 */
	NumberField pageNumField = createNumberField( 0 );
	JLabel pageCountLabel = new JLabel();
	JLabel imageSizeLabel = new JLabel();
	NumberField srcLeftField = createNumberField( 2 );
	NumberField srcBottomField = createNumberField( 2 );
	NumberField srcRightField = createNumberField( 2 );
	NumberField srcTopField = createNumberField( 2 );
	NumberField posterWidthField = createNumberField( 1 );
	NumberField posterHeightField = createNumberField( 1 );
	JCheckBox keepAspectRatioCheckBox = new JCheckBox( Program.getMessage( "KeepAspectRatio" ) );
	JComboBox<String> paperSizeComboBox = new JComboBox<String>();
	NumberField paperWidthField = createNumberField( 1 );
	NumberField paperHeightField = createNumberField( 1 );
	NumberField marginField = createNumberField( 1 );
	JCheckBox rotatePaperCheckBox = new JCheckBox( Program.getMessage( "RotatePaper" ) );
	JButton optimizeButton = createButton( "Optimize", "optimize" );
	CanvasPreview canvasPreview = new CanvasPreview();
	JLabel outputPaperCountLabel = new JLabel();
	JTextField outputFileNameField = new JTextField( 30 );
	/**
	 * Its command "Output" matches the menu item's key, and both end in output().
	 */
	JButton outputButton = createButton( "Output", "Output" );

	public MainFrame()
	{
		// Disposing fires windowClosed, which Program uses to drop this frame from its list.
		setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
		setLocationByPlatform( true );

		JMenu menu = new JMenu( Program.getMessage( "File" ) );
		menu.add( createMenuItem( "New" ) );
		menu.add( createMenuItem( "Open" ) );
		menu.add( createMenuItem( "Close" ) );
		menu.add( createMenuItem( "Output" ) );
		JMenuBar menuBar = new JMenuBar();
		menuBar.add( menu );
		setJMenuBar( menuBar );

		fileNameField.setEditable( false );
		for( String name : paperNames )
		{
			paperSizeComboBox.addItem( Program.getMessage( name ) );
		}
		// The listener is added only after the names are in, so filling the box calls nothing.
		paperSizeComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed( ActionEvent e ) { paperSize_actionPerformed(); }
		});
		// The check boxes only rebuild the args. Turning on the aspect ratio does not resize the
		// poster until a poster field is confirmed.
		ActionListener update = new ActionListener()
		{
			public void actionPerformed( ActionEvent e ) { updateArgs(); }
		};
		keepAspectRatioCheckBox.addActionListener( update );
		rotatePaperCheckBox.addActionListener( update );

		JPanel settings = new JPanel( new GridLayout( 0, 1 ) );
		settings.add( createRow( createLabel( "FileName" ), fileNameField, createButton( "Change", "changeFile" ) ) );
		settings.add( createRow( createLabel( "PageNum" ), pageNumField, pageCountLabel ) );
		settings.add( createRow( createLabel( "ImageSize" ), imageSizeLabel ) );
		settings.add( createRow( createLabel( "SrcRect" ), srcLeftField, srcBottomField, srcRightField, srcTopField,
				createButton( "WholeOfPage", "wholeOfPage" ) ) );
		settings.add( createRow( createLabel( "PosterSize" ), posterWidthField, createLabel( "x" ), posterHeightField,
				createLabel( "mm" ), keepAspectRatioCheckBox ) );
		settings.add( createRow( createLabel( "PaperSize" ), paperSizeComboBox, paperWidthField, createLabel( "x" ),
				paperHeightField, createLabel( "mm" ) ) );
		settings.add( createRow( createLabel( "Margin" ), marginField, createLabel( "mm" ) ) );
		settings.add( createRow( rotatePaperCheckBox, optimizeButton ) );

		JPanel preview = new JPanel( new BorderLayout() );
		preview.setBorder( BorderFactory.createTitledBorder( Program.getMessage( "Preview" ) ) );
		canvasPreview.setPreferredSize( new Dimension( 600, 300 ) );
		preview.add( canvasPreview );

		JPanel output = new JPanel( new GridLayout( 0, 1 ) );
		output.add( createRow( createLabel( "OutputPaperCount" ), outputPaperCountLabel ) );
		output.add( createRow( createLabel( "OutputFileName" ), outputFileNameField,
				createButton( "Change", "changeOutputFile" ) ) );
		output.add( createRow( outputButton ) );

		add( settings, BorderLayout.NORTH );
		add( preview, BorderLayout.CENTER );
		add( output, BorderLayout.SOUTH );

		// Start values: A4 paper and a 10 mm margin
		marginField.setValue( 10 );
		// The selection change fires paperSize_actionPerformed, which fills in the A4 size, locks
		// the paper fields and runs updateArgs with the 10 mm margin already set.
		paperSizeComboBox.setSelectedIndex( 4 );
		pack();
	}

	/**
	 * These fields are built from field initializers, before the constructor body runs. Each one
	 * reports itself as the source, so numberField_actionPerformed can tell which one changed.
	 */
	private NumberField createNumberField( int displayDigit )
	{
		NumberField field = new NumberField();
		field.setColumns( 7 );
		field.setDisplayDigit( displayDigit );
		field.setUnitIncrement( 1 );
		field.addActionListener(new ActionListener()
		{
			public void actionPerformed( ActionEvent e ) { numberField_actionPerformed( e.getSource() ); }
		});
		return field;
	}

	/**
	 * The key gives both the localized label and the command.
	 */
	private JMenuItem createMenuItem( final String key )
	{
		JMenuItem item = new JMenuItem( Program.getMessage( key ) );
		item.addActionListener(new ActionListener()
		{
			public void actionPerformed( ActionEvent e ) { command_actionPerformed( key ); }
		});
		return item;
	}

	private JButton createButton( String key, final String command )
	{
		JButton button = new JButton( Program.getMessage( key ) );
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed( ActionEvent e ) { command_actionPerformed( command ); }
		});
		return button;
	}

	private static JLabel createLabel( String key )
	{
		return new JLabel( Program.getMessage( key ) );
	}

	private static JPanel createRow( Component... components )
	{
		JPanel row = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		for( Component c : components )
		{
			row.add( c );
		}
		return row;
	}

	/**
	 * The menu items and the buttons: each passes its command here.
	 */
	private void command_actionPerformed( String command )
	{
		if( command.equals( "New" ) )
		{
			// Goes through Program so the new empty frame joins its list of frames.
			Program.createFrame( null, true );
		}
		else if( command.equals( "Open" ) )
		{
			File f = chooseFile();
			// Program may bring forward a frame that already shows this file instead of loading it
			// here.
			if( f != null ) Program.openFile( f );
		}
		else if( command.equals( "Close" ) )
		{
			dispose();
		}
		else if( command.equals( "changeFile" ) )
		{
			File f = chooseFile();
			// Unlike Open, this loads the file into this frame.
			if( f != null ) openFile( f );
		}
		else if( command.equals( "wholeOfPage" ) )
		{
			setWholeOfPage();
			// setWholeOfPage only fills the fields, so the args and the preview must be rebuilt
			// here.
			updateArgs();
		}
		else if( command.equals( "optimize" ) )
		{
			// Rotates the paper only when that needs fewer sheets; a tie leaves it as it is
			int normal = PdfGenerator.simulateOutputPaperCount( createArgs( false ) );
			// createArgs ignores the check box, so the same fields can be counted both ways.
			int rotated = PdfGenerator.simulateOutputPaperCount( createArgs( true ) );
			if( normal != rotated ) rotatePaperCheckBox.setSelected( rotated < normal );
			// setSelected fires no action event, so the preview and the count are rebuilt by hand.
			updateArgs();
		}
		else if( command.equals( "changeOutputFile" ) )
		{
			JFileChooser chooser = new JFileChooser();
			// The dialog starts at the current output path.
			chooser.setSelectedFile( new File( outputFileNameField.getText() ) );
			if( chooser.showSaveDialog( this ) == JFileChooser.APPROVE_OPTION )
			{
				outputFileNameField.setText( chooser.getSelectedFile().getPath() );
			}
		}
		else
		{
			// Reached by the Output menu item and the Output button.
			output();
		}
	}

	private void numberField_actionPerformed( Object source )
	{
		double srcWidth = srcRightField.getValue() - srcLeftField.getValue();
		double srcHeight = srcTopField.getValue() - srcBottomField.getValue();
		// Both sides must be positive so the ratio below never divides by zero or flips sign.
		// Example: a 200 x 100 source with height 395 gives width 395 * 200 / 100 = 790.
		boolean keep = keepAspectRatioCheckBox.isSelected() && srcWidth > 0 && srcHeight > 0;

		if( source == pageNumField )
		{
			pageNum_changed();
		}
		else if( source == posterWidthField && keep )
		{
			posterHeightField.setValue( posterWidthField.getValue() * srcHeight / srcWidth );
		}
		else if( source == posterHeightField && keep )
		{
			posterWidthField.setValue( posterHeightField.getValue() * srcWidth / srcHeight );
		}
		// Runs for every number field, the paper and margin ones included.
		updateArgs();
	}

	private void pageNum_changed()
	{
		// Returning on the same page keeps a source rect the user set, because loading a page
		// resets it to the whole page.
		if( imageContainer == null || (int)pageNumField.getValue() == imageContainer.getPageNum() ) return;
		try
		{
			// A new page resets the source rect through setImageContainer.
			setImageContainer( new ImageContainer( fileContainer, (int)pageNumField.getValue() ) );
		}
		catch( Exception e )
		{
			// Outside 1 to the page count: back to the current page
			pageNumField.setValue( imageContainer.getPageNum() );
		}
	}

	private void paperSize_actionPerformed()
	{
		// The index maps straight into paperSizes.
		PaperSize paperSize = paperSizes[ paperSizeComboBox.getSelectedIndex() ];
		if( !paperSize.isCustom() )
		{
			// Preset sizes are held in points and shown in millimetres. Custom keeps the values
			// already in the fields, so it starts from the last preset.
			paperWidthField.setValue( paperSize.getWidth() * Lib.UNIT_POINT_MM );
			paperHeightField.setValue( paperSize.getHeight() * Lib.UNIT_POINT_MM );
		}
		// Only Custom lets the user type a paper size.
		paperWidthField.setEditable( paperSize.isCustom() );
		paperHeightField.setEditable( paperSize.isCustom() );
		updateArgs();
	}

	private File chooseFile()
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileFilter()
		{
			public boolean accept( File f )
			{
				// Folders pass so the user can move between them. Files are judged only by their
				// extension.
				return f.isDirectory() || Lib.judgeFileTypeFromExtention( f ) != Lib.FT_NONE;
			}
			public String getDescription()
			{
				return Program.getMessage( "PDF, Image" );
			}
		});
		// Cancel gives null, and both callers check for it.
		if( chooser.showOpenDialog( this ) != JFileChooser.APPROVE_OPTION ) return null;
		return chooser.getSelectedFile();
	}

	/**
	 * Loads the first page of the file. A file that can't be read keeps what the window had.
	 */
	public void openFile( File file )
	{
		// Both containers are built before any field changes, so a failure part way through leaves
		// nothing half set.
		FileContainer container;
		ImageContainer ic;
		try
		{
			container = new FileContainer( file );
			ic = new ImageContainer( container, 1 );
		}
		catch( Exception e )
		{
			showMessage( String.format( Program.getMessage( "Failed Open '%s'" ), file.getPath() ) );
			return;
		}
		this.file = file;
		// fileContainer must be set before pages are changed, since pageNum_changed builds new
		// pages from it.
		fileContainer = container;
		setTitle( file.getName() );
		fileNameField.setText( file.getPath() );
		pageCountLabel.setText( "/ " + container.getPageCount() );
		setImageContainer( ic );
		// A poster of the page's size, written beside the file
		posterWidthField.setValue( ic.getImageWidth() * Lib.UNIT_POINT_MM );
		// The page size is in points and the poster fields are in millimetres, so the poster
		// starts at the page's own size.
		posterHeightField.setValue( ic.getImageHeight() * Lib.UNIT_POINT_MM );
		String name = file.getName();
		int dot = name.lastIndexOf( "." );
		// dot > 0 keeps a name such as ".pdf" whole, while "a.tar.pdf" becomes "a.tar_poster.pdf".
		if( dot > 0 ) name = name.substring( 0, dot );
		// getAbsoluteFile gives a relative path a parent folder.
		outputFileNameField.setText( new File( file.getAbsoluteFile().getParentFile(), name + "_poster.pdf" ).getPath() );
		updateArgs();
	}

	public File getFile()
	{
		return file;
	}

	private void setImageContainer( ImageContainer ic )
	{
		imageContainer = ic;
		canvasPreview.setImageContainer( ic );
		// Keeps the page field in step with the page actually loaded.
		pageNumField.setValue( ic.getPageNum() );
		// Shows at most two decimals, so a 200 x 100 page reads "200 x 100".
		DecimalFormat df = new DecimalFormat( "0.##" );
		imageSizeLabel.setText( Lib.getFileTypeName( ic.getFileType() ) + "  "
				+ df.format( ic.getImageWidth() ) + " x " + df.format( ic.getImageHeight() ) );
		// Every page change resets the source rect to the whole page.
		setWholeOfPage();
	}

	private void setWholeOfPage()
	{
		if( imageContainer == null ) return;
		// The rect is in the file's own units, with the origin at the bottom-left corner.
		srcLeftField.setValue( 0 );
		srcBottomField.setValue( 0 );
		srcRightField.setValue( imageContainer.getImageWidth() );
		srcTopField.setValue( imageContainer.getImageHeight() );
	}

	private static float toPoint( NumberField mmField )
	{
		// Millimetres to points: dividing by the points-to-millimetres factor undoes the
		// conversion that paperSize_actionPerformed and openFile apply.
		return (float)( mmField.getValue() / Lib.UNIT_POINT_MM );
	}

	private PdfGenerator.CreatePosterArgs createArgs( boolean rotatePaper )
	{
		PdfGenerator.CreatePosterArgs args = new PdfGenerator.CreatePosterArgs();
		args.setSrcRect( (float)srcLeftField.getValue(), (float)srcBottomField.getValue(),
				(float)srcRightField.getValue(), (float)srcTopField.getValue() );
		args.setPosterSize( toPoint( posterWidthField ), toPoint( posterHeightField ) );
		float paperWidth = toPoint( paperWidthField );
		float paperHeight = toPoint( paperHeightField );
		if( rotatePaper )
		{
			// Rotating swaps the paper's width and height. The poster and the source rect stay as
			// they are.
			args.setPaperSize( paperHeight, paperWidth );
		}
		else
		{
			args.setPaperSize( paperWidth, paperHeight );
		}
		float margin = toPoint( marginField );
		// One margin value is used for all four sides.
		args.setMargin( margin, margin, margin, margin );
		return args;
	}

	/**
	 * Rebuilds the args from the fields, hands them to the preview and shows the sheet count.
	 */
	private PdfGenerator.CreatePosterArgs updateArgs()
	{
		// Runs even with no file loaded, so the count is shown from the settings alone.
		PdfGenerator.CreatePosterArgs args = createArgs( rotatePaperCheckBox.isSelected() );
		canvasPreview.setArgs( args );
		canvasPreview.repaint();
		outputPaperCountLabel.setText( String.valueOf( PdfGenerator.simulateOutputPaperCount( args ) ) );
		return args;
	}

	private void output()
	{
		// Runs before the null check, so the preview is refreshed even when nothing can be
		// written.
		PdfGenerator.CreatePosterArgs args = updateArgs();
		if( imageContainer == null )
		{
			showMessage( Program.getMessage( "No Input Files" ) );
			return;
		}
		String path = outputFileNameField.getText();
		FileOutputStream stream;
		try
		{
			// Fails when the folder is missing, among other cases. Nothing has been generated yet.
			stream = new FileOutputStream( path );
		}
		catch( Exception e )
		{
			showMessage( String.format( Program.getMessage( "Failed Write '%s'" ), path ) );
			return;
		}
		// Starts as the success message and is replaced if generation throws.
		String message = String.format( Program.getMessage( "Saved '%s'" ), path );
		try
		{
			PdfGenerator.createPoster( imageContainer, args, stream );
		}
		catch( Exception e )
		{
			message = Program.getMessage( "Failed Generate" );
		}
		try
		{
			// Close is tried even after a failed generation. An error on close is ignored and does
			// not change the message.
			stream.close();
		}
		catch( Exception e )
		{
		}
		showMessage( message );
	}

	private void showMessage( String message )
	{
		JOptionPane.showMessageDialog( this, message );
	}
}
