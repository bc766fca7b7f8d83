/*
 * Holds one item's name, description, screen position, price and kind, and measures how far the
 * description overflows its text area.
 */
package unnamed;

import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.GameFont;

public final class ItemInfo
{
	public String name;
	public String description;

	public int posX, posY, textOffset;

	public short price;
	public byte kind = KIND_NONE;

	public static byte KIND_NONE = -1;
	public static byte KIND_NORMAL = 0;
	public static byte KIND_SPECIAL = 1;
	public static byte KIND_RARE = 2;

	public ItemInfo()
	{

	}

	/**
	 * Takes y before x.
	 */
	public ItemInfo( String name, String info, int y, int x, short price, byte kind )
	{
		this.name = name;
		this.description = info;
		this.posX = x;
		this.posY = y;
		this.price = price;
		this.kind = kind;

		// Text area width is min(screen width, 260) minus 130; a positive overflow gets 30 more,
		// e.g. a 240 px screen and 150 px text give 150 - 110 + 30 = 70, while a negative offset
		// stays as computed.
		int min = 260;

		if( min > GameCanvas.screenWidth ) min = GameCanvas.screenWidth;
		min -= 130;

		int w = GameFont.defaultFont.getWidth( info );
		textOffset = w - min;

		if( textOffset > 0 )
			textOffset += 30;
	}
}
