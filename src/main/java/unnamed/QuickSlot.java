/*
 * A quick-bar slot that holds either an inventory Item or a skill AttackInfo; setting one clears
 * the other. getKind reports 0 for an item, 1 for a skill and -1 for empty.
 */
package unnamed;

public final class QuickSlot {
   public Item item;
   public AttackInfo unit;

   public final void setItem(Item item) {
      this.item = item;
      this.unit = null;
   }

   /**
    * The unit must be non-null and its skill must be found, since both are dereferenced. Skills of
    * kind 2 get effect (1, 46, 0), and the unit's range is copied from the skill data.
    */
   public final void setUnit(AttackInfo unit, short slot) {
      this.unit = unit;
      this.unit.iconId = slot;
      this.item = null;
      SkillData skill;
      SkillData base = skill = SkillData.find(unit.skillId);
      if(skill.kind == 2) {
         this.unit.setEffect((byte)1, (short)46, (short)0);
      }

      this.unit.range = base.range;
   }

   public final byte getKind() {
      if(this.item != null) {
         return 0;
      } else {
         return (byte)(this.unit != null?1:-1);
      }
   }

   /**
    * Scans every slot in the quickSlots grid and swaps in the replacement wherever an item matches
    * both category and itemKind. Skill slots are left untouched.
    */
   public static void replaceItemEverywhere(Item replacement) {
      for(int row = 0; row < PlayerCharacter.quickSlots.length; ++row) {
         for(int col = 0; col < PlayerCharacter.quickSlots[row].length; ++col) {
            if(PlayerCharacter.quickSlots[row][col].item != null && PlayerCharacter.quickSlots[row][col].item.category == replacement.category && PlayerCharacter.quickSlots[row][col].item.itemKind == replacement.itemKind) {
               PlayerCharacter.quickSlots[row][col].item = replacement;
            }
         }
      }

   }
}
