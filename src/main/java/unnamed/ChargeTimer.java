/*
 * Draws a cooldown overlay with remaining-time text for one slot, and caches timers by number in
 * PlayerCharacter.stringTable.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameFont;

public final class ChargeTimer {

	public byte kind;
	public int remaining;
	public int duration;
	public long spawnTime;

	public ChargeTimer() {
		remaining = 0;
	}

	public final void render(Canvas g, int x, int y, int sz) {
		SpriteSheet sd = BaseHandler.cooldownLarge;

		// Size is capped at 32, and sizes of 24 or less use the small sheet.
		if (sz > 32)
			sz = 32;

		if (sz <= 24) {
			sd = BaseHandler.cooldownSmall;
		}

		if (duration <= 0) {
			return;
		}

		// Timers from getOrCreate start at -150, so they show no highlight.
		if (remaining <= 0) {
			// highlight the slot for a short while after the timer ran out
			if (remaining > -150) {
				g.setColor(-1118516);
				g.fillRoundRect(x + 1, y + 1, sz - 2, sz - 2, 4, 4);
			}

			return;
		}

		// With duration 5000 and remaining 3500: 4 - 3500 / 1000 = 1. A full timer gives -1 and
		// draws nothing.
		int af = 4 - (remaining / (duration / 5));

		if (af >= 0 && af <= 5) {
			g.drawRegion(sd.image,
					sd.frameWidth / 2 - sz / 2,
					sd.frameWidth / 2 - sz / 2 + af * sd.frameHeight,
					sz, sz, 0, x, y, 0);
		}

		// render remaining text
		int v = remaining / 1000;
		String t;

		// Below one second tenths are shown, so 750 becomes "0.7".
		if (v == 0) {
			t = "0." + remaining % 1000 / 100;
		} else {
			t = "" + v;
		}

		GameFont.timerFont.drawString(g, t, x + sz / 2, y + sz / 2 - 5, 2);
	}

	public final boolean isFinished() {
		return remaining <= 0;
	}

	public static ChargeTimer getOrCreate(int sh) {
		ChargeTimer ct = (ChargeTimer) PlayerCharacter.stringTable.get(sh + "");

		if (ct == null) {
			// not cached yet: create an already expired timer

			ct = new ChargeTimer();
			ct.remaining = -150;
			ct.duration = 0;
			ct.spawnTime = Client.now;

			PlayerCharacter.stringTable.put(sh + "", ct);
		}

		return ct;
	}
}
