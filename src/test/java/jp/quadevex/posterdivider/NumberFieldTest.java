/*
 * Checks NumberField. It reads a number from any text, shows it rounded to its display digits
 * while keeping the full value, steps with the arrow keys by a unit that grows while a key is
 * held, and reads its own text back the same way under a locale with comma decimals.
 */
package jp.quadevex.posterdivider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class NumberFieldTest
{
	/**
	 * Hands a key event straight to each key listener, with no focus needed, and returns it so the
	 * test can check whether it was consumed.
	 */
	private static KeyEvent press( NumberField field, int id, int keyCode )
	{
		KeyEvent e = new KeyEvent( field, id, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED );
		for( KeyListener l : field.getKeyListeners() )
		{
			if( id == KeyEvent.KEY_PRESSED ) l.keyPressed( e );
			else l.keyReleased( e );
		}
		return e;
	}

	@Test
	void textGivesItsNumberAndIsShownWithTheDisplayDigits()
	{
		NumberField field = new NumberField();
		field.setDisplayDigit( 2 );
		// Stray letters are dropped and the comma is read as grouping.
		field.setText( "ab12,345.678x" );
		// The text is rounded to the display digits, the value is not
		assertEquals( 12345.678, field.getValue(), 1e-9 );
		assertEquals( "12,345.68", field.getText() );
		field.setDisplayDigit( 0 );
		// Changing the digits reformats the same value: 12345.678 shows as 12,346.
		assertEquals( "12,346", field.getText() );
		field.setText( "none" );
		// Text with no number reads as 0.
		assertEquals( 0, field.getValue(), 0 );
		// Typed text is parsed as it changes
		field.selectAll();
		field.replaceSelection( "-7.5" );
		assertEquals( -7.5, field.getValue(), 1e-9 );
	}

	@Test
	void upAndDownStepByTheUnitAndSpeedUpWhileHeld()
	{
		NumberField field = new NumberField();
		field.setDisplayDigit( 1 );
		field.setUnitIncrement( 0.5 );
		// Presses 1 to 10 step 0.5, 11 to 19 step 5, from the 20th step 50
		for( int i = 0; i < 25; i++ )
		{
			// Each press must be consumed.
			assertTrue( press( field, KeyEvent.KEY_PRESSED, KeyEvent.VK_UP ).isConsumed() );
		}
		// 5 + 45 + 300 = 350.
		assertEquals( 10 * 0.5 + 9 * 5 + 6 * 50, field.getValue(), 1e-9 );
		// Releasing resets the speed, so the next down press steps by 0.5 again.
		press( field, KeyEvent.KEY_RELEASED, KeyEvent.VK_UP );
		press( field, KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN );
		assertEquals( 349.5, field.getValue(), 1e-9 );
		// A step smaller than the display digits still counts
		field.setDisplayDigit( 0 );
		press( field, KeyEvent.KEY_RELEASED, KeyEvent.VK_DOWN );
		press( field, KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN );
		// 349.5 less 0.5 is 349, even though 349.5 showed with no decimals.
		assertEquals( 349, field.getValue(), 1e-9 );
	}

	@Test
	void textIsReadBackUnderALocaleWithCommaDecimals()
	{
		Locale locale = Locale.getDefault();
		// Germany uses a comma for decimals. The field must still read the comma as grouping.
		Locale.setDefault( Locale.GERMANY );
		try
		{
			NumberField field = new NumberField();
			field.setDisplayDigit( 1 );
			field.setText( "1,234.5" );
			assertEquals( "1,234.5", field.getText() );
			// Typing after the shown text reads it again
			field.setCaretPosition( field.getText().length() );
			field.replaceSelection( "6" );
			assertEquals( 1234.56, field.getValue(), 1e-9 );
		}
		finally
		{
			// Restores the default so other tests run under the usual locale.
			Locale.setDefault( locale );
		}
	}
}
