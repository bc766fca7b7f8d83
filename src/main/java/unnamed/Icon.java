/*
 * Item subclass drawn through Actor.drawPart with frame 5 for category 103 and frame 0 otherwise.
 * Its info list always holds exactly one menu entry.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.ObjectList;

public final class Icon extends Item {
   private byte frameIndex = 0;
   private short drawIndex;

   public Icon(short itemKind, short imageIndex, String name, byte type) {
      this.itemKind = itemKind;
      this.imageIndex = imageIndex;
      this.category = type;
      this.baseName = name;
      this.displayName = name;
      if(type == 103) {
         this.frameIndex = 5;
      } else {
         this.frameIndex = 0;
      }

   }

   public final void drawItem(Canvas canvas, int x, int y, int extra) {
      // An imageIndex of -1 falls back to image 0.
      this.drawIndex = this.imageIndex;
      if(this.imageIndex == -1) {
         this.drawIndex = 0;
      }

      Actor.drawPart(canvas, this.drawIndex, this.frameIndex, x, y, 2);
   }

   public final ObjectList getDefaultInfo(byte mode) {
      ObjectList lines = new ObjectList();
      // The stop entry is used only when both stackCount and tier are zero.
      if(this.stackCount == 0 && this.tier == 0) {
         lines.add(ShopNpc.stopMenu);
      } else {
         lines.add(ShopNpc.talkMenu);
      }

      return lines;
   }
}
