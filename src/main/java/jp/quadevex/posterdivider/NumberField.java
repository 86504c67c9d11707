/*
 * A text field holding a double. Every edit reparses the text into value, while Enter and focus
 * loss rewrite the text in the current display format. Typed keys are limited to digits, '-' and
 * '.', and the up and down arrows step the value by unitIncrement, faster the longer the key is
 * held. value may carry more digits than are shown, and getValue returns it unrounded.
 */
package jp.quadevex.posterdivider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NumberField extends JTextField
{
	private static final long serialVersionUID = 1L;

	private static Pattern pattern = Pattern.compile("(-)?[0-9,]+(\\.[0-9,]+)?");
	private static final double initValue = 0.0;

	private double value;
	/**
	 * The step for one arrow press; it is 0 until set, so by default the arrows change nothing.
	 */
	private double unitIncrement;
	private int displayDigit;
	private DecimalFormat decimalFormat;
	/**
	 * Arrow presses since the last key release or focus loss, used to speed up a held key.
	 */
	private int countIncrement = 0;

	/**
	 * At most displayDigit fraction digits, with comma grouping and a period in every locale, the
	 * form that pattern reads back. Example: 1234.567 with 2 digits gives "1,234.57".
	 */
	static private DecimalFormat createDecimalFormat( int displayDigit )
	{
		DecimalFormat df = new DecimalFormat();
		df.setDecimalFormatSymbols( DecimalFormatSymbols.getInstance( Locale.US ) );
		df.setMaximumFractionDigits( displayDigit );
		return df;
	}

	private double calcValue( String text )
	{
		// Uses the first match only and drops its commas: "abc-1,234.5x" gives -1234.5, and text
		// with no digit or comma gives 0.
		Matcher m = pattern.matcher(text);
		if (m.find())
		{
			String s = m.group();
			s = s.replace(",", "");
			try
			{
				return Double.parseDouble(s);
			}
			catch( NumberFormatException e )
			{
				// Commas with no digit, such as "," or "-,"
				return initValue;
			}

		}
		else
		{
			return initValue;
		}
	}

	private void updateText()
	{
		// The document listener reads the rounded text back; value keeps its own digits
		double v = value;
		super.setText( decimalFormat.format( value ) );
		value = v;
	}

	private void numberField_actionPerformed()
	{
		updateText();
	}

	private void numberField_focusLost(FocusEvent e)
	{
		countIncrement = 0;
		// Firing an action runs numberField_actionPerformed, so leaving the field reformats the
		// text just as pressing Enter does.
		fireActionPerformed();
	}

	private void numberField_textChanged()
	{
		value = calcValue( super.getText() );
	}

	private void numberField_keyPressed(KeyEvent e)
	{
		switch( e.getKeyCode() )
		{
		case KeyEvent.VK_UP:
			// Auto-repeat while the key is held raises the step: presses 1 to 10 move by one unit,
			// presses 11 to 19 by ten units, and later presses by a hundred units. With a unit of
			// 0.5, the first ten presses add 5, the next nine add 45, and each later press adds
			// 50.
			if( countIncrement >= 19 )
			{
				setValue( getValue() + unitIncrement * 100f );
			}
			else if( countIncrement >= 10 )
			{
				setValue( getValue() + unitIncrement * 10f );
			}
			else
			{
				setValue( getValue() + unitIncrement );
			}
			countIncrement++;
			e.consume();
			break;
		case KeyEvent.VK_DOWN:
			if( countIncrement >= 19 )
			{
				setValue( getValue() - unitIncrement * 100f );
			}
			else if( countIncrement >= 10 )
			{
				setValue( getValue() - unitIncrement * 10f );
			}
			else
			{
				setValue( getValue() - unitIncrement  );
			}
			countIncrement++;
			e.consume();
			break;
		}
	}

	private void numberField_keyReleased(KeyEvent e)
	{
		countIncrement = 0;
	}

	private void numberField_keyTyped(KeyEvent e)
	{
		// Only typed characters are filtered; text arriving another way, such as a paste or
		// setText, still reaches the document, and calcValue extracts a number from it.
		switch( e.getKeyChar() )
		{
		case '-':
		case '.':
		case '0':
		case '1':
		case '2':
		case '3':
		case '4':
		case '5':
		case '6':
		case '7':
		case '8':
		case '9':
			break;
		default:
			e.consume();
			break;
		}
	}



	public NumberField()
	{
		super();
		value = initValue;
		unitIncrement = 0.0f;
		displayDigit = 0;

		decimalFormat = createDecimalFormat( displayDigit );

		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) { numberField_actionPerformed(); }
		});
		addFocusListener(new FocusListener()
		{
			public void focusGained( FocusEvent e ){}
			public void focusLost( FocusEvent e ) { numberField_focusLost(e); }
		});
		getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e) { numberField_textChanged(); }
			public void removeUpdate(DocumentEvent e) { numberField_textChanged(); }
			// Plain text only raises insert and remove events; this event reports attribute
			// changes, so it is ignored.
			public void changedUpdate(DocumentEvent e) {}
		});
		addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e) { numberField_keyPressed(e); }
			public void keyReleased(KeyEvent e) { numberField_keyReleased(e); }
			public void keyTyped(KeyEvent e) { numberField_keyTyped(e); }
		});


		// 初期化
		updateText();
	}

	public double getValue()
	{
		return value;
	}
	public void setValue(double value)
	{
		this.value = value;
		updateText();
	}
	/**
	 * Overrides JTextField.setText so that callers get the same parse and reformat. For example,
	 * "12.345" with 0 display digits shows "12" while getValue returns 12.345.
	 */
	public void setText( String text )
	{
		value = calcValue( text );
		updateText();
	}
	public double getUnitIncrement()
	{
		return unitIncrement;
	}
	public void setUnitIncrement(double unitIncrement)
	{
		this.unitIncrement = unitIncrement;
	}

	public int getDisplayDigit()
	{
		return displayDigit;
	}
	/**
	 * Rebuilds the format and rewrites the text at once; the stored value is left untouched.
	 */
	public void setDisplayDigit( int digit )
	{
		displayDigit = digit;
		decimalFormat = createDecimalFormat( digit );
		updateText();
	}
}
