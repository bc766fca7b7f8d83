package unnamed;

import com.silvershield.haitacVN.GameMidlet;
import com.silvershield.haitacVN.ObjectList;

public final class ActionMenu extends Character
{

	public ActionMenu( String title, ObjectList items, int width )
	{
		super( title, items, PlayerCharacter.MENU_STYLE, width );

		// przycisk wstecz
		columns = 7;
		backButton = new MenuItem( Strings.LABEL_ACTIONS, 8, this );

	}




	public final void onCommand( int command, int id ) 
	{
		Item item;
		String msg;
		ObjectList menu;

		switch( command )
		{

			// back
			case 8:
				NetworkSender.getInstance().send( (byte)5, (short)0, (byte)0, 0 );
				return;

			// chest tab 1
			case 7:
				PlayerCharacter.sendChestItems( (byte)7 );
				break;

			// chest tab 2
			case 13:
				PlayerCharacter.sendChestPotions();
				break;



			// pokaz menu z przyciskami akcji
			case 9:

				menu = new ObjectList();
				menu.add( backButton );
				menu.add( useButton );
				menu.add( exitButton );

				Client.popupMenu.openMenu( menu, 2, Strings.TITLE_MENU );

				break;


			// utworz spis akcji itemu
			case 10:

				menu = createItemPanel();

				if( menu != null )
				{
					Client.popupMenu.openMenu( menu, 2, Strings.TITLE_MENU );
				}

				break;






			// do chesta
			case 5:

				Client.closeMenu();

				if( selectedItem == null ) return;

				// gdy jest tylko jedna sztuka - od razu przenies item do chesta
				if( selectedItem.stackCount == 1 )
				{
					NetworkSender.getInstance().send( (byte)2, selectedItem.itemKind, selectedItem.category, 1 );
				}
				else
				// w innym wypadku pokaz okno z iloscia
				{
					inputDialog = Client.showInputDialog( Strings.TITLE_COUNT, new MenuItem( Strings.LABEL_CONFIRM, 6, 0, this ), true, selectedItem.displayName );
					Client.topDialog = inputDialog;
				}

				break;

			// wybor: przenies cala ilosc lub podaj ilosc
			case 11:
				if( selectedItem == null ) return;

				if( selectedItem.stackCount == 1 )
				{
					NetworkSender.getInstance().send( (byte)2, selectedItem.itemKind, selectedItem.category, 1 );
					return;
				}

				menu = new ObjectList();
				menu.add( new MenuItem( Strings.LABEL_ALL, 12, 0, this ) );
				menu.add( new MenuItem( Strings.LABEL_CHOOSE_COUNT, 5, 0, this ) );

				Client.showChoiceDialog( Strings.TITLE_TAKE + selectedItem.displayName, menu, true, selectedItem.baseName );

				break;

			// przenies cala ilosc
			case 12:
				if( selectedItem == null ) return;

				if( id == 0 )
				{
					NetworkSender.getInstance().send( (byte)2, selectedItem.itemKind, selectedItem.category, selectedItem.stackCount );
				}

				Client.closeDialog();

				break;

			// oknie menu potwierdz przesuniecie item
			case 2:
				// ktory item?
				if( selectedItem == null ) return;

				// potwierdz przesuniecie z chesta
				msg = Strings.FMT_CONFIRM;
				msg = GameMidlet.format( msg, new String[] { selectedItem.stackCount + "", selectedItem.baseName } );

				Client.showDialog( msg, new MenuItem( Strings.LABEL_YES, 3, 1, this ), true );
				
				break;

			// z chesta
			case 3:
				if( selectedItem == null ) return;

				Client.closeDialog();
				NetworkSender.getInstance().send( (byte)4, selectedItem.itemKind, selectedItem.category, 1 );
				break;

			// z chesta - uzyj itemu
			case 4:
				if( selectedItem == null ) return;

				NetworkSender.getInstance().send( (byte)2, selectedItem.itemKind, selectedItem.category, 1 );
				break;


			// potwierdz ilosc w oknie z ilosciami
			case 6:
				if( selectedItem == null ) return;

				int count = 0;

				try
				{
					count = Integer.parseInt( inputDialog.inputField.getText() );

					if( count < 0 ) count = 1;
				}
				catch( Exception e )
				{
					count = 1;
				}

				item = Item.findItem( selectedItem.category, selectedItem.itemKind, PlayerCharacter.chestList );

				if( item != null )
				{
					if( count > item.stackCount ) count = item.stackCount;

					Client.closeDialog();
					NetworkSender.getInstance().send( (byte)2, selectedItem.itemKind, selectedItem.category, count );
				}

				break;

			default:
				break;

		}
	}



	public final ObjectList createItemPanel() 
	{
		Item item = (Item)PlayerCharacter.chestList.get( selectedSlot );

		ObjectList result = null;

		if( item == null ) return result;

		// zapamietaj wybrany item
		selectedItem = item;

		// zwroc obiekt menu przypisujac mu wlasne komendy
		result = selectedItem.getCombinedInfo();

		return result;
	}



	// the chest page's commands (its menu lists useButton and exitButton for the selected item)
	static
	{
		useButton = new MenuItem( Strings.moveCommand, 11 );
		exitButton = new MenuItem( Strings.throwCommand, 2 );
		dropButton = new MenuItem( Strings.takeMaterialsCommand, 7 );
		sellButton = new MenuItem( Strings.takePotionsCommand, 13 );
		equipButton = new MenuItem( Strings.moveOneCommand, 4 );
		upgradeButton = new MenuItem( Strings.LABEL_CHOOSE_COUNT, 5 );
		buyButton = new MenuItem( Strings.shopBuy, ShopNpc.BUY );
	}

	// the page shown owns the chest commands of its menus: they act on its selected item
	public final void activate()
	{
		super.activate();

		useButton.screen = this;
		exitButton.screen = this;
		dropButton.screen = this;
		sellButton.screen = this;
		equipButton.screen = this;
		upgradeButton.screen = this;
	}

	public static MenuItem 
					  buyButton,
					  sellButton,
					  useButton,
					  backButton,
					  dropButton,
					  exitButton,
					  equipButton,
					  upgradeButton;

	public final MenuItem getBackButton() 
	{
		return backButton;
	}



}
