package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.ObjectList;
import com.silvershield.haitacVN.GameFont;

/**
 * A scrolling list with a row of bottom buttons. Subclasses draw rows in drawItem and react
 * through onSelect, onBack, onItemChosen and onContentChanged.
 */
public class ListPanel extends ButtonPanel
{
	/** tekst pokazywany przy pustej liscie */
	private String titleKey = "";

	/** indeks wybranego przycisku */
	public int focusIndex;

	/** wysokosc obszaru listy */
	public int listHeight = 0;
	
	/** margines */
	public int margin = 5;

	/** elementy listy, przyciski dolne */
	public ObjectList items, buttons = new ObjectList();

	
	/** tytul panelu */
	public String caption = "";

	
	/** indeks wybranego elementu */
	public int selectedIndex = 0;
	
	/** zaznaczony element */
	public ActiveEffect selectedItem;

	/** przyciski */
	public MenuItem confirmButton, closeButton, editButton, deleteButton, extraButton, helpButton, scrollButton;

	/** scrollbar */
	private ScrollBar scrollBar;

	/** jesli true, zamiast listy pokazuj animacje ladowania */
	public boolean loading = false;
	
	/** licznik po kliknieciu elementu */
	private int doubleClickTimer = 0;
	
	/** wlacz dwuklik? */
	public boolean doubleClickEnabled = false;






	public ListPanel( byte type, ObjectList items, String caption, int width, int height )
	{
		super( type );
		this.items = items;

		titleKey = Strings.TITLE_DEFAULT;
		this.caption = caption;

		// panel prawie na pelnej szerokosci ekranu
		// NOTE: ekran mniejszy o 30 px
		this.width = GameCanvas.screenWidth - 30;
		// scrollY is the row height in pixels, not a scroll position. Drawing, selection and hit
		// testing all step by it.
		this.scrollY = 34;	// odstep miedzy liniami

		// max szerokosc panelu
		if( this.width > width ) this.width = width;

		this.height = 180;

		// jesli wysokosc panelu przekracza wysokosc ekranu - dopasuj
		if( this.height > GameCanvas.screenHeight - Client.titleHeight )
			this.height = GameCanvas.screenHeight - Client.titleHeight;

		// wysrodkuj
		this.x = GameCanvas.centerX - (this.width / 2);
		this.y = GameCanvas.centerY - (this.height / 2);
		// The list area excludes the title bar, a 10 px gap and the button row.
		this.listHeight = this.height - Client.titleHeight - 10 - MenuItem.smallWidth;

		// ----------------------------------------------------------
		// przyciski akcji
		this.confirmButton = new MenuItem( Strings.LABEL_OK, 0, 0, this );
		this.closeButton = new MenuItem( Strings.LABEL_CLOSE, 2, 0, this );
		this.helpButton = new MenuItem( Strings.LABEL_HELP, -1, 0, this );
		this.scrollButton = new MenuItem( Strings.TITLE_MENU, 100, 0, this );

		// dodaj przyciski
		buttons.clear();
		buttons.add( this.confirmButton );

		// jesli gra na dotyku - ustaw przycisk zamknij
		if( Client.touchScreen )
		{
			// On touch screens, close sits in the top-right corner as rightCommand and is not
			// added to buttons, so only confirm takes focus.
			closeButton.setLayout( x + 20 + this.width - 40, y + ( Client.titleHeight / 2 ) - 2 + 8, BattleHud.primaryBar, "" );
			rightCommand = closeButton;
		}
		else
		{
			buttons.add( this.closeButton );
		}

		// domyslnie jest potwierdznie
		focusIndex = 0;

		scrollBar = new ScrollBar();
		// Buttons are laid out before edit, delete and extra exist, so those three are never
		// placed in the bottom row.
		layoutButtons( 0, buttons );

		// przyciski pomocnicze - niezaleznie czy na dotyk czy nie
		this.editButton = new MenuItem( Strings.LABEL_EDIT, 4, 0, this );
		this.deleteButton = new MenuItem( Strings.LABEL_DELETE, 5, 0, this );
		this.extraButton = new MenuItem( Strings.LABEL_EXTRA, 6, 0, this );


		this.backCommand = closeButton;
		this.touchFireCommand = scrollButton;

		this.touchLeftCommand = confirmButton;
	}




	public void onCommand( int command, int id ) 
	{
		switch( command )
		{
			// wyslij zapytanie o element
			case -1:
				// Command -1 belongs to helpButton.
				if( selectedItem != null )
					NetworkSender.getInstance().send( selectedItem.targetId );
				break;

			// back
			case 0:
				onBack();
				break;

			// przejdz dalej
			case 1:
				onSelect();
				break;

			// przejdz do submenu lub zamknij
			case 2:
				// Closing steps back two levels, to the parent's parent, or to the main menu when
				// there is no parent.
				if( parentScreen != null )
					parentScreen.show( parentScreen.parentScreen );
				else
					Client.menuScreen.show();
				break;

			// wydeletuj obiekt tego typu
			case 4:
				if( selectedItem != null )
					GameScreen2.sendChat( selectedItem.name );
				break;

			// przejdz do ekranu glownego z elementem
			case 5:
				if( selectedItem != null )
				{
					Client.chatScreen.openConversation( selectedItem.name, "", "", (byte)0, true );

					Client.chatScreen.show( this );
				}
				break;

			case 6:
				if( selectedItem != null )
					NetworkSender.getInstance().send( (byte)0, selectedItem.targetId );
				break;

			// potwierdzanie wyboru
			case 100:
				onSelect();
				break;

			default:
				break;
		}
	}


	/**
	 *  Ustawia scrollbar wedlug liczby elementow listy.
	 */
	public final void layoutScrollBar() 
	{
		// This is the overflow past the visible area. For example, 10 rows × 34 = 340, minus a
		// listHeight of 120, plus a 10 px margin, gives 230. It is negative when the list fits.
		int scrollHeight = items.size() * this.scrollY - listHeight + ( margin << 1 );

		this.scrollBar = new ScrollBar(
				x, y + Client.titleHeight, this.width, listHeight,
				0, 0, scrollHeight, true 
			);
	}


	/**
	 *  Ustawia zawartosc panela.
	 * 
	 * @param screen
	 */
	public final void show( GameScreen screen ) 
	{
		super.show( screen );

		onContentChanged();

		refreshSelection();
	}


	/**
	 * Renderuje panel oraz zawartosc frejma.
	 *
	 * @param g
	 */
	public final void paint( Canvas g )
	{
		// renderuj submenu
		if( parentScreen != null )
		{
			parentScreen.paint( g );
		}

		// jesli jest na mainscreen, nic wiecej nie renderuj
		if( Client.currentScreen == Client.mainScreen )
		{
			return;
		}

		// renderuj przyciana grafika ekranu
		Client.resetGraphics( g );

		// renderuj frame panela
		drawFrame( g );

		// ustawienie clip
		g.setClip( x, y + Client.titleHeight + margin, width, listHeight - margin );
		// The clip is set first, then rows are drawn in list coordinates shifted by the scroll
		// offset. resetGraphics undoes this before the buttons are drawn.
		g.translate( 0, -scrollBar.offset );

		int x = this.x + 30;
		int y = this.y + Client.titleHeight + 10;

		// ------------------------------------------------------------------------------------
		// POCZATEK LISTY

		if( loading )
		{
			// animacja ladowania
			MessageDialog.sprite.drawFrame( Client.tick / 6 % MessageDialog.sprite.frameCount, this.x + (this.width / 2), y + scrollY, 0, 3, g );
		}
		else if( items.size() != 0 )
		{
			// zaznaczenie wybranego elementu
			if( selectedIndex >= 0 )
			{
				// In touch mode the highlight shows only during the 5 updates after a tap.
				if( Client.isKeyMode() || doubleClickTimer > 0 )
				{
					drawSelection( g, x, y - 2, width - 40 );
				}
			}

			for( int i = 0; i < items.size(); i++ )
			{
				ActiveEffect d = (ActiveEffect)items.get( i );

				drawItem( g, d, x, y, i, width - 60 );

				y += scrollY;
			}

		}
		else
		{
			// tekst domyslny wysrodkowany w panelu
			GameFont.defaultFont.drawString( g, titleKey, this.x + ( width / 2 ), this.y + (height / 2), 2 );
		}

		// KONIEC LISTY
		// ------------------------------------------------------------------------------------

		// ------------------------------------------------------------------------------------
		// RYSOWANIE PRZYCISKOW

		// kopia przycianetego ekranu
		Client.resetGraphics( g );

		// przyciski akcji
		if( buttons != null )
		{
			for( int i = 0; i < buttons.size(); i++ )
			{
				MenuItem btn = (MenuItem)buttons.get( i );
				btn.draw( g, btn.posX, btn.posY );
			}
		}

		// renderuj przycisk
		if( rightCommand != null )
		{
			rightCommand.draw( g, rightCommand.posX, rightCommand.posY );
		}
	}



	/**
	 * 
	 * Renderuje okno listy oraz naglowek.
	 * 
	 * @param g
	 */
	public void drawFrame( Canvas g ) 
	{
		// rysuj okno menu
		drawPanel( g, x, y, width, height, height );


		// -----------------------------------------------
		// NAGLOWEK
		
		// okno tytulu
		g.setColor( -805042 );
		g.fillRoundRect( x + 20, y + (Client.titleHeight/2) - 2, width - 40, 16, 4, 4 );

		// tytul
		BaseHandler.drawText( g, caption, x + ( width / 2 ), y + (Client.titleHeight/2), 2 );
	}

	/**
	 * Renderuje zaznaczenie dla elementu o podanej pozycji.
	 *
	 * @param g
	 * @param x
	 * @param y
	 * @param width
	 */
	public void drawSelection( Canvas g, int x, int y, int width ) 
	{
		x -= 10;

		g.setColor( -4147789 );
		// The row is located by selectedIndex, not by the y passed in.
		g.fillRect( x + margin / 2, y + selectedIndex * scrollY, width - margin / 2, scrollY );
	}


	/**
	 * Renderuje zawartosc elementu w pozycji x, y.
	 * 
	 * @param g
	 * @param item
	 * @param x
	 * @param y
	 * @param index
	 * @param width
	 */
	public void drawItem( Canvas g, ActiveEffect item, int x, int y, int index, int width )
	{
	
	}

	/**
	 * Update.
	 */
	public void update() 
	{
		scrollBar.update();

		if( parentScreen != null )
		{
			parentScreen.update();
		}

		// odliczanie po kliknieciu elementu
		if( Client.getDialog() == null && !Client.pendingAction.active && doubleClickTimer > 0 )
		{
			doubleClickTimer--;
		}
	}


	/**
	 * Obsluga input.
	 */
	public final void handleKeys() 
	{
		if( buttons != null )
		{
			int btns = buttons.size();

			// nawigacja po przyciskach
			if( Client.isKeyMode() && btns > 0 )
			{
				int lastFocus = focusIndex;

				// przesun na poprz
				if( Client.isKeyDown( 0 ) )
				{
					focusIndex--;
					Client.resetKey( 0 );
				}
				// przesun nastepny
				else if( Client.isKeyDown( 2 ) )
				{
					focusIndex++;
					Client.resetKey( 2 );
				}

				// ogranicz margines
				focusIndex = BaseHandler.clamp( focusIndex, btns - 1, false );

				// jeli wybor sie zmienil
				if( lastFocus != focusIndex )
				{
					if( Client.isKeyMode() )
					{
						for( int i = 0; i < btns; i++ )
						{
							MenuItem btn = (MenuItem)buttons.get( i );

							btn.hovered = ( i == focusIndex );
						}
					}
				}
			}
		}

		// jesli wcisnieto strzalki, przesun index wybranego elementu
		boolean moved = false;

		if( Client.isKeyDown( 1 ) )
		{
			selectedIndex--;
			Client.resetKey( 1 );

			moved = true;
		}
		else if( Client.isKeyDown( 3 ) )
		{
			selectedIndex++;
			Client.resetKey( 3 );

			moved = true;
		}

		// jesli zostala naciskona strzalka, sprawdz by
		// nie wyjechac za liste
		if( moved )
		{
			// With an empty list the upper bound is -1.
			selectedIndex = BaseHandler.clamp( selectedIndex, items.size() - 1, false );

			// This keeps the selected row near the middle. For example, index 4 with listHeight
			// 120 scrolls to 5 × 34 - 60 = 110.
			scrollBar.scrollTo( ( selectedIndex + 1 ) * scrollY - (listHeight / 2) );
		}


		// kliknieto na button
		if( Client.keyStates[ 5 ] )
		{
			Client.clearKey( 5 );

			// Fire activates the focused button. The bound check covers focus left from a longer
			// button list.
			if( buttons != null && focusIndex < buttons.size() )
			{
				((MenuItem)buttons.get( focusIndex )).activate();
			}
		}

		// odswiez pozycje kursora (tryb dotyku)
		handleCommandKeys();
	}


	/**
	 * Obsluga dotyku.
	 */
	public final void handlePointer()
	{
		scrollBar.handleTouch();
	
		super.handlePointer();

		if( buttons != null )
		{
			// przyciski akcji
			for( int i = 0; i < buttons.size(); i++ )
			{
				MenuItem btn = (MenuItem)buttons.get( i );
				btn.handleTouch();
			}
		}

		// zostalo kliknieto na obszar listy
		if( Client.pointerDown && items.size() > 0 )
		{
			if( Client.isPointerIn( x, y + Client.titleHeight, width, listHeight ) )
			{
				Client.pointerDown = false;

				// The row index is found from the pointer offset inside the list plus the scroll.
				// For example, 80 px below the top with offset 20 gives 100 / 34 = row 2.
				int index = ( ( Client.pointerY - ( y + Client.titleHeight ) + scrollBar.offset ) / scrollY );
				
				if( index >= 0 && index < items.size() )
				{
					if( doubleClickEnabled )
					{
						// klikniecie w prawa krawedz elementu (poza pierwszym)
						if( Client.pointerX < ( x + 30 ) + ( width - 60 ) + 15 && Client.pointerX > ( x + 30 ) + ( width - 60 ) - 15 && index > 0 )
						{
							onItemChosen( (ActiveEffect)items.get( index ) );
							return;
						}

						selectedIndex = index;
						onSelect();

						doubleClickTimer = 5;
						return;
					}

					selectedIndex = index;
					onSelect();
					
					doubleClickTimer = 5;

				}
			}
		}
	}
	
	/**
	 * Odswiezenie listy.
	 */
	public final void refreshSelection() 
	{
		layoutScrollBar();
		
		// popraw zaznaczenie, gdy gra nie na dotyku
		if( !Client.touchScreen )
		{
			// In touch mode selectedIndex is left as it was.
			if( items.size() == 0 )
				selectedIndex = -1;
	
			if( selectedIndex >= items.size() ) selectedIndex = 0;
		}
	}


	/**
	 * Kliknieto.
	 */
	public void onSelect() {}

	/**
	 * Powrot.
	 */
	public void onBack() {}


	
	/**
	 * Callback.
	 * 
	 * @param item
	 */
	public void onItemChosen( ActiveEffect item ) {}	
	
	
	/**
	 * Callback.
	 */
	public void onContentChanged() {}

}
