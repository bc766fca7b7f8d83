package unnamed;

import com.silvershield.haitacVN.ObjectList;

/**
 * Moves the owner to a standing point in range of its target, then starts the attack through
 * advance(). Callers poll finished.
 */
public final class PathFollower
{
	/** postac wykonujaca ruch */
	private Actor owner;
	
	/** cel ruchu */
	public Actor target;

	/** punkty przekazywane do ataku */
	public ObjectList waypoints;

	/** dane ataku */
	public AttackInfo att;

	/** ukonczono ruch */
	public boolean finished = false;

	/** droga jest zablokowana */
	private boolean blocked = false;

	/** liczba prob ustawienia pozycji */
	private int stepCount = 0;




	public PathFollower( Actor owner, ObjectList path, AttackInfo att )
	{
		this.owner = owner;
		this.waypoints = path;
		this.att = att;

		// ------------------------------------------------------------
		// ZNAJDZ CEL RUCHU

		AttackRecord se = (AttackRecord)waypoints.get( 0 );
		// waypoints must hold at least one entry, because the first one names the target.
		target = Actor.find( se.id, se.kind );


		// ------------------------------------------------------------
		// SPRAWDZ CZY MOZNA ZACZAC RUCH

		if( att.type != 0 ) return;

		// gdy postac i cel nie moga sie poruszyc
		if( owner != null && owner.canMove() == false
			&& ( ( waypoints != null && waypoints.size() != 0 ) || att.type == 3 )
			&& target != null && target.canMove() == false )
		{
			// gdy to nie gracz
			if( owner != GameScreen2.sharedState )
			{
				// usun ruch, bo sie nie uda
				this.att.cancel();
				owner.followTargetId = -1;
			}

			return;
		}

		// zakoncz proces przemieszczania
		finished = true;
	}




	public final void pathfindToTarget()
	{
		if( att.type != 0 )
		{
			advance();
			return;
		}

		// brak celu lub droga zablokowana
		if( target == null || blocked )
		{
			finished = true;
			return;
		}

		// oblicz odleglosc do celu
		int dist = Actor.distance( owner.posX, owner.posY, target.posX, target.posY );

		// kat od celu do mnie
		int angleToTarget = MathUtil.angleOf( owner.posX - target.posX, owner.posY - target.posY );

		// cel w zasiegu lub wyczerpano proby
		if( MathUtil.abs( dist ) < att.range && isAxisAligned( angleToTarget ) && owner.path == null || stepCount >= 2 )
		{
			advance();
			return;
		}

		// ---------------------------------------------------------
		
		int a = 0, startAngle = 0, bestOffset = 64;

		stepCount++;

		// jesli zasieg skilla jest mniejszy niz odleglosc - ogranicz
		if( bestOffset > att.range - 8 )
			bestOffset = att.range - 8;

		// zacznij od strony blizszej postaci
		a = 360;

		// MathUtil.cos is scaled by 1000. Angle 360 puts the point right of the target and 180
		// left of it, so the search starts on the owner's side. For example, offset 64 at 180
		// gives tx = target.posX - 64.
		if( owner.posX < target.posX )
		{
			a = 180;
		}

		startAngle = a;

		int tx, ty, i = 0, q = 0;
		int b;


		do
		{
			tx = target.posX + MathUtil.cos( MathUtil.normalizeAngle( a + q ) ) * bestOffset / 1000;
			ty = target.posY + MathUtil.sin( MathUtil.normalizeAngle( a + q ) ) * bestOffset / 1000;

			// pozycja moze byc prawidlowa
			b = Client.map.tileAt( tx, ty );

			// q is set after sampling, so the tries run at a, a+7, a-14, a+21, a-28, a+35. After
			// six tries the search moves to the other side at 40 px.
			if( i % 2 == 0 )
				q = ( i % 6 + 1 ) * 7;
			else
				q = -( i % 6 + 1 ) * 7;

			i++;

			// przejdz na ta druga strone
			if( i == 6 )
			{
				bestOffset = 40;

				if( bestOffset > att.range - 8 )
					bestOffset = att.range - 8;

				a = ( startAngle == 180 ? 360 : 180 );
				q = 0;
			}

			// w ostatniej iteracji wez po prostu
			if( i > 12 )
			{
				// After 12 rejected tiles it takes the point at angle 0 and drops the owner's
				// path.
				tx = target.posX + MathUtil.cos( MathUtil.normalizeAngle( 0 ) ) * bestOffset / 1000;
				ty = target.posY + MathUtil.sin( MathUtil.normalizeAngle( 0 ) ) * bestOffset / 1000;

				owner.path = null;

				break;
			}

			// dodaj marginesu
			if( i % 2 == 0 )
			{
				// Every second try moves half a tile further out, but never past range - 8 - half
				// a tile.
				if( bestOffset < att.range - 8 - Settings.tileSize / 2 )
					bestOffset += Settings.tileSize / 2;
			}

		} while( b == -1 || b == 1 );

		// ---------------------------------------------------------
		// ZAPISZ CEL

		// gdy to glowna postac
		if( owner == GameScreen2.sharedState )
		{
			target.returnTimer = 10;

			// USTAW CEL
			int reachX = tx, reachY = ty;

			GameScreen2.sharedState.unusedCountC = 0;
			GameScreen2.sharedState.unusedCountD = 0;


			GameScreen2.sharedState.destX = GameScreen2.sharedState.posX;
			GameScreen2.sharedState.destY = GameScreen2.sharedState.posY;

			GameScreen2.sharedState.unusedFlagB = 0;
			if( GameScreen2.sharedState.path != null )
			{
				GameScreen2.sharedState.unusedFlagB = 1;
			}

			// The path is searched from the standing point back to the player, within 16 steps. A
			// longer path marks the target blocked, and the next call finishes.
			GameScreen2.sharedState.path = Client.map.findPath( reachX / Settings.tileSize, reachY / Settings.tileSize, GameScreen2.sharedState.posX / Settings.tileSize, GameScreen2.sharedState.posY / Settings.tileSize, 16, GameScreen2.sharedState );

			// sprawdz czy sciezka nie jest dluzsza niz 16 krokow
			if( (
				GameScreen2.sharedState.path != null
					&&
					GameScreen2.sharedState.path.length > 16
			) )
			{
				blocked = true;
				GameScreen2.sharedState.path = null;
			}
			else
			{
				// gdy nie ma sciezki - idz prosto do celu
				if( GameScreen2.sharedState.path == null )
				{
					GameScreen2.sharedState.destX = reachX;
					GameScreen2.sharedState.destY = reachY;

					// gdy odleglosc do celu jest mniejsza od dwoch krokow - ustaw postac na miejscu
					if( Actor.distance( GameScreen2.sharedState.posX, GameScreen2.sharedState.posY, GameScreen2.sharedState.destX, GameScreen2.sharedState.destY ) < ( GameScreen2.sharedState.moveSpeed << 1 ) )
					{
						GameScreen2.sharedState.posX = reachX;
						GameScreen2.sharedState.posY = reachY;

						advance();
					}
					else
					{
						GameScreen2.sharedState.needsRepath = true;
					}
				}


				if( reachX <= GameScreen2.sharedState.posX )
					GameScreen2.sharedState.moveDirection = 0;// lewo
				else
					GameScreen2.sharedState.moveDirection = 2;// prawo
			}

		}
		else
		{
			owner.destX = tx;		// USTAW CEL
			owner.destY = ty;
		}

	}

	// ---------------------------------------------------------------------------------------------
	// HELPERS

	/**
	 *  Zwraca true, gdy kat lezy blisko osi poziomej.
	 *
	 * @param angle
	 * 
	 * @return
	 */
	private static boolean isAxisAligned( int angle ) 
	{
		// True when the owner is left or right of the target within 45°: 135 to 225, or 315 to 45
		// after normalising.
		if( ( MathUtil.normalizeAngle( angle ) <= 225 && MathUtil.normalizeAngle( angle ) >= 135 ) || MathUtil.normalizeAngle( angle ) >= 315 || MathUtil.normalizeAngle( angle ) <= 45 )
			return true;

		return false;
	}

	// ---------------------------------------------------------------------------------------------
	// HC

	/**
	 * Postac rozpoczyna atak.
	 */
	public final void advance() 
	{
		// gdy postac nie istnieje
		if( owner == null )
		{
			finished = true;
			return;
		}

		// -----------------------------------------------------------------------------------
		
		// animacja skilla bez przemieszczania
		if( att.type == 3 )
		{
			owner.showAttack( att, waypoints );

			finished = true;
			return;
		}

		int dist;


		// gdy postac jest zbyt blisko celu - rozsun je
		if( att.type == 0 && Settings.gameMode != 4 && this.target != null )
		{
			if(
				(
					( dist = Actor.distance( owner.posX, owner.posY, this.target.posX, this.target.posY ) ) <= 32
					||
					( dist <= 48 && owner.jobClass == 5 )
				)
			)
			{
				
				// losowo przeskocz na druga strone celu
				if( MathUtil.random( 8 ) == 0 )
				{
					if( owner.jobClass == 5 )
					{
						if( owner.posX < this.target.posX )
							owner.posX = this.target.posX + 48;
						else
							owner.posX = this.target.posX - 48;
					}
					else
					{
						if( owner.posX < this.target.posX )
							owner.posX = this.target.posX + 32;
						else
							owner.posX = this.target.posX - 32;
					}

					// odwroc postac
					owner.facing = ( owner.facing == 0 ? 2 : 0 );

					// zapakuj zdarzenie
					GameScreen2.addTargetEffect( (short)56, 0, owner.posX, owner.posY, owner.id, owner.kind, (byte)owner.facing, owner );
				}
				else
				{
					if( owner.jobClass == 5 )
					{
						if( owner.posX < this.target.posX )
							owner.posX = this.target.posX - 48;
						else
							owner.posX = this.target.posX + 48;

					}
					else
					{
						if( owner.posX < this.target.posX )
							this.target.posX = owner.posX + 32;
						else
							this.target.posX = owner.posX - 32;
					}
				}
			}		
		}

		// ---------------------------------------------------------
		// ZAKONCZ POSZUKIWANIE

		// jesli to aktor (gracz)
		if( owner == GameScreen2.sharedState && Settings.gameMode != 3 )
		{
			// Mana and the attack record are charged even when target is null and nothing is sent.
			GameScreen2.sharedState.consumeMana( att.manaCost );

			PlayerCharacter.recordAttack( att.cooldownId, att.skillId, att.hitCount, (byte)1 );

			if( att.type != 0 )
			{
				if( target != null )
					NetworkSender.getInstance().sendWithTargets( att.sourceId, target.kind, waypoints );
			}
			else
			{
				// ---------------------------------------------------------
				// WYSLIJ ATAK ORAZ OBECNA POZYCJE

				if( target != null )
				{
					NetworkSender.getInstance().send( att.sourceId, target.kind, waypoints );
					NetworkSender.getInstance().send( (short)GameScreen2.sharedState.posX, (short)GameScreen2.sharedState.posY );
				}

				// ---------------------------------------------------------
				
				if( att.repeat == 0 )
				{
					// A new action id is taken only when repeat is 0.
					GameHud.lastActionId = ++PlayerCharacter.lastSelectedId;
					GameHud.actionSubId = 0;
				}
			}
		}


		// uruchom animacje
		owner.showAttack( att, waypoints );

		finished = true;
	}



	/**
	 * Next...
	 */
	public final void chase()
	{
		if( att.type != 0 )
		{
			// Type 2 takes two calls. The first sets the destination. The second attacks, first
			// emitting a relocation effect if the owner is still 24 px or more away.
			if( att.type == 2 )
			{
				// pierwszy krok - ustaw cel na punkt docelowy
				if( stepCount == 0 )
				{
					stepCount = 1;
					owner.destX = att.targetX;
					owner.destY = att.targetY;

					return;
				}

				// ---------------------------------------------------------
				// KONTROLA PRZEMIESZCZENIA
				
				if( Actor.distance( owner.posX, owner.posY, att.targetX, att.targetY ) >= 24 )
				{
					// wyslij przesuniecie aktora na docelowa pozycje
					GameScreen2.addTargetEffect( (short)56, 0, att.targetX, att.targetY, owner.id, owner.kind, (byte)owner.moveDirection, owner );
				}

				advance();
			}
			else
			{
				// rozpocznij skill
				advance();
			}

			return;
		}

		// ---------------------------------------------------------

		// jesli nie ma celu - zakoncz ruch
		if( target == null )
		{
			finished = true;
			return;
		}

		// ---------------------------------------------------------
		// RUCH

		// drugi krok - atakuj i zatrzymaj postac
		if( stepCount == 1 )
		{
			// stepCount 1 means a standing point was already chosen. The owner attacks now and
			// stops where it is.
			advance();

			owner.destX = owner.posX;
			owner.destY = owner.posY;

			return;
		}

		// oblicz odleglosc do celu
		int dist = Actor.distance( owner.posX, owner.posY, target.posX, target.posY );

		// kat od celu do mnie
		int angleToTarget = MathUtil.angleOf( owner.posX - target.posX, owner.posY - target.posY );

		// cel w zasiegu
		if( MathUtil.abs( dist ) < att.range && isAxisAligned( angleToTarget ) )
		{
			advance();
			return;
		}

		// ---------------------------------------------------------

		stepCount = 1;
		// losowa strona celu
		int a = 180, dist2 = att.range - 5;


		if( MathUtil.random( 2 ) == 0 )
		{
			a = 0;
		}


		int tx = target.posX + MathUtil.cos( MathUtil.normalizeAngle( a ) ) * dist2 / 1000;
		int ty = target.posY + MathUtil.sin( MathUtil.normalizeAngle( a ) ) * dist2 / 1000;

		owner.destX = tx;
		owner.destY = ty;
	}
}
