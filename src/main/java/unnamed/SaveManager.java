/*
 * Persists game progress in numbered records through the PuzzleCanvas record calls, using the
 * shared static cursors and buffers of BaseCanvas2 for serialization. A single instance is built
 * lazily and loads the stats record at construction. Record 4 holds stats, unlock flags, puzzle
 * state and marked cells, and record 5 holds the screen mode. Records 0 to 2, one per mode, hold
 * 492-byte slots per level, with strings at the slot start and an int list at offset 300. Each
 * read or write first sets the BaseCanvas2 position and buffer, so calls on different records must
 * not interleave.
 */
package unnamed;

public class SaveManager
{
	public PuzzleCanvas game;
	private static SaveManager instance;

	/**
	 * Synchronized so that concurrent first calls build only one instance; it binds to whatever
	 * PuzzleCanvas.getInstance returns at that moment.
	 */
	public static synchronized SaveManager getInstance()
	{
		if (instance == null)
		{
			instance = new SaveManager(PuzzleCanvas.getInstance());
		}
		return instance;
	}

	boolean enabled;
	String message;
	/**
	 * Number of entries in each per-level stats array, fixed at 3 by the constructor.
	 */
	private int levelCount;

	private final int nameCount;
	byte mode;
	String[] names;
	int[] values;

	//Stats 
	public int[] solvedCounts;
	public int[] levelScores;
	public int[] bestTimes;
	public int[] totalTimes;
	public int[] bestLevels;


	int[] tileIds;
	int[] tileFlags;
	int[] tileData;
	int level;
	int stage;
	int score;
	String levelName;
	
	public byte [] levelData0;
	public byte [] levelData1;
	public byte [] levelData2;
	public byte [] expandedBuffer;

	public SaveManager(PuzzleCanvas game)
	{
		this.enabled = false;
		this.levelCount = 3;

		this.nameCount = 5;
		this.mode = 0;
		this.names = new String[5];
		this.values = new int[5];

		this.solvedCounts = new int[this.levelCount];
		this.levelScores = new int[this.levelCount];
		this.bestTimes = new int[this.levelCount];
		this.totalTimes = new int[this.levelCount];

		// Starts at -1 per entry. loadStats replaces these only when record 4 exists, and reset
		// leaves them alone.
		this.bestLevels = new int[]
		{
			-1, -1, -1
		};

		this.tileIds = new int[120];
		this.tileFlags = new int[120];
		this.tileData = new int[120];

		this.level = 0;
		this.stage = 0;
		this.score = 0;
		this.levelName = "Elementary";
		
		this.levelData0 = (null);
		this.levelData1 = (null);
		this.levelData2 = (null);
		this.expandedBuffer = (null);

		this.game = game;
		this.message = "";

		// Runs last, after game is set, because loading writes into the game's fields.
		this.loadStats();
	}

	/**
   Loads the setting kept in record 5.
   */
	public void loadScreenMode()
	{
		// The cursor is reset before the buffer is swapped so that readInt starts at the record's
		// first byte. A missing record leaves screenMode unchanged.
		BaseCanvas2.readPos = 0;
		BaseCanvas2.readBuffer = game.loadRecord(5);
		if (BaseCanvas2.readBuffer != null)
			PuzzleCanvas.screenMode = BaseCanvas2.readInt();
	}

	public void loadStats()
	{
		// LOAD STATS 
		BaseCanvas2.readPos = 0;
		// The field order here must match saveStats exactly, because the record carries no tags;
		// any new field has to be added at the same point in both methods.
		BaseCanvas2.readBuffer = game.loadRecord(4);
		if (BaseCanvas2.readBuffer != null)
		{
			for (int i = 0; i < this.levelCount; i++)
			{
				this.solvedCounts[i] = BaseCanvas2.readInt();
				this.levelScores[i] = BaseCanvas2.readInt();
				this.bestTimes[i] = BaseCanvas2.readInt();
				this.totalTimes[i] = BaseCanvas2.readInt();
			}

			for (int i = 0; i < this.bestLevels.length; i++)
				this.bestLevels[i] = BaseCanvas2.readInt();

			game.elementaryLength = BaseCanvas2.readInt();
			game.intermediateLength = BaseCanvas2.readInt();
			game.expertLength = BaseCanvas2.readInt();

			// The unlock arrays are reallocated to the stored lengths, so their sizes come from
			// the record rather than from earlier values.
			game.elementaryUnlocked = new byte[game.elementaryLength];
			game.intermediateUnlocked = new byte[game.intermediateLength];
			game.expertUnlocked = new byte[game.expertLength];

			for (int i = 0; i < game.elementaryLength; i++)
				game.elementaryUnlocked[i] = BaseCanvas2.readByte();

			for (int i = 0; i < game.intermediateLength; i++)
				game.intermediateUnlocked[i] = BaseCanvas2.readByte();

			for (int i = 0; i < game.expertLength; i++)
				game.expertUnlocked[i] = BaseCanvas2.readByte();

			PuzzleCanvas.instance.difficulty = BaseCanvas2.readString();

			game.puzzleIndex = BaseCanvas2.readInt();
			game.spareCount = BaseCanvas2.readInt();

		
			SudokuCanvas.foundCount = BaseCanvas2.readInt();

			game.foundWords = new boolean[game.spareCount];

			for (int i = 0; i < game.spareCount; i++)
				game.foundWords[i] = BaseCanvas2.readBoolean();

			// The marked grids are read into 10 by 10 arrays on SudokuCanvas, which have to exist
			// at that size already.
			for (int i = 0; i < 10; i++)
				for (int j = 0; j < 10; j++)
					SudokuCanvas.markedCells[i][j] = BaseCanvas2.readBoolean();

			for (int i = 0; i < 10; i++)
				for (int j = 0; j < 10; j++)
					SudokuCanvas.markedMoveIds[i][j] = BaseCanvas2.readInt();

			Hud.helpSeen = BaseCanvas2.readBoolean();
		}
		else
			for (short i = 0; i < this.levelCount; i = (short) (i + 1))
			{
				this.solvedCounts[i] = 0;
				this.levelScores[i] = 0;
				this.bestTimes[i] = 0;
				this.totalTimes[i] = 0;
			}
	}

	public void saveStats()
	{
		// SAVE STATS 
		BaseCanvas2.writePos = 0;
		// Everything below is written into this fixed 5032-byte buffer.
		BaseCanvas2.writeBuffer = new byte[5032];
		for (int i = 0; i < this.levelCount; i++)
		{
			BaseCanvas2.writeInt(this.solvedCounts[i]);
			BaseCanvas2.writeInt(this.levelScores[i]);
			BaseCanvas2.writeInt(this.bestTimes[i]);
			BaseCanvas2.writeInt(this.totalTimes[i]);
		}
		for (int i = 0; i < this.bestLevels.length; i++)
			BaseCanvas2.writeInt(this.bestLevels[i]);

		// Lengths are refreshed from the arrays before writing, so each stored count matches the
		// bytes that follow it.
		game.elementaryLength = game.elementaryUnlocked.length;
		BaseCanvas2.writeInt(game.elementaryLength);
		game.intermediateLength = game.intermediateUnlocked.length;
		BaseCanvas2.writeInt(game.intermediateLength);
		game.expertLength = game.expertUnlocked.length;
		BaseCanvas2.writeInt(game.expertLength);

		for (int i = 0; i < game.elementaryLength; i++)
			BaseCanvas2.writeByte(game.elementaryUnlocked[i]);

		for (int i = 0; i < game.intermediateLength; i++)
			BaseCanvas2.writeByte(game.intermediateUnlocked[i]);

		for (int i = 0; i < game.expertLength; i++)
			BaseCanvas2.writeByte(game.expertUnlocked[i]);

		BaseCanvas2.writeString(PuzzleCanvas.instance.difficulty);

		BaseCanvas2.writeInt(game.puzzleIndex);

		// When there are no found words, a 10-entry all-false array is made. This gives the count
		// and the loop below something to write, and loadStats reads matching data back.
		if (game.foundWords == null)
		{
			game.spareCount = 10;
			game.foundWords = new boolean[game.spareCount];
		}
		game.spareCount = game.foundWords.length;
		BaseCanvas2.writeInt(game.spareCount);

		BaseCanvas2.writeInt(SudokuCanvas.foundCount);

		for (int i = 0; i < game.spareCount; i++)
			BaseCanvas2.writeBoolean(game.foundWords[i]);

		for (int i = 0; i < 10; i++)
			for (int j = 0; j < 10; j++)
				BaseCanvas2.writeBoolean(SudokuCanvas.markedCells[i][j]);

		for (int i = 0; i < 10; i++)
			for (int j = 0; j < 10; j++)
				BaseCanvas2.writeInt(SudokuCanvas.markedMoveIds[i][j]);

		BaseCanvas2.writeBoolean(Hud.helpSeen);

		game.saveRecord(4, BaseCanvas2.writeBuffer);
	}

	public void reset()
	{
		// Clears the unlock flags and the four stats arrays, then writes record 4. bestLevels, the
		// puzzle state and the marked cells are kept as they are.
		for (int i = 0; i < game.elementaryLength; i++)
			game.elementaryUnlocked[i] = 0;

		for (int i = 0; i < game.intermediateLength; i++)
			game.intermediateUnlocked[i] = 0;

		for (int i = 0; i < game.expertLength; i++)
			game.expertUnlocked[i] = 0;

		for (short i = 0; i < this.levelCount; i = (short) (i + 1))
		{
			this.solvedCounts[i] = 0;
			this.levelScores[i] = 0;
			this.bestTimes[i] = 0;
			this.totalTimes[i] = 0;
		}
		saveStats();
	}

	public void saveLevelStrings(int mode, int level, String[] text)
	{
		// SAVE LEVEL 
		BaseCanvas2.writePos = 492 * level;
		
		try
		{		
			switch (mode)
			{
				case 0:
				{
					if (this.levelData0 == null)
					{
						
						this.levelData0 = game.loadRecord(mode);
	
						if (this.levelData0 == null)
						{
							// A new record buffer reaches 524 bytes past the slot start. For level
							// 2 that is 1508 bytes, which also covers the int list at 1284.
							this.levelData0 = new byte[492 * level + 524];
							BaseCanvas2.writeBuffer = this.levelData0;
							
						}
						else
						{
							// An existing buffer is copied into one at least large enough for this
							// slot, keeping every other level's bytes. The cached field is cleared
							// here and set again to the written buffer after saving.
							this.expandedBuffer = new byte[Math.max(this.levelData0.length, 492 * level + 524)];
							
							for (int i = 0; i < this.levelData0.length; i++)
								expandedBuffer[i] = levelData0[i];
							
							BaseCanvas2.writeBuffer = expandedBuffer;
							this.levelData0=null;
						}					
					}
					else
					{
						this.expandedBuffer = new byte[Math.max(this.levelData0.length, 492 * level + 524)];
						
						for (int i = 0; i < this.levelData0.length; i++)
							expandedBuffer[i] = levelData0[i];
						
						BaseCanvas2.writeBuffer = expandedBuffer;
						this.levelData0=null;
					}				
				}
				break;
				
				case 1:
				{
					if (this.levelData1 == null)
					{
						
						this.levelData1 = game.loadRecord(mode);
	
						if (this.levelData1 == null)
						{
							this.levelData1 = new byte[492 * level + 524];
							BaseCanvas2.writeBuffer = this.levelData1;
							
						}
						else
						{
							this.expandedBuffer = new byte[Math.max(this.levelData1.length, 492 * level + 524)];
							
							for (int i = 0; i < this.levelData1.length; i++)
								expandedBuffer[i] = levelData1[i];
							
							BaseCanvas2.writeBuffer = expandedBuffer;
							this.levelData1=null;
						}					
					}
					else
					{
						this.expandedBuffer = new byte[Math.max(this.levelData1.length, 492 * level + 524)];
						
						for (int i = 0; i < this.levelData1.length; i++)
							expandedBuffer[i] = levelData1[i];
						
						BaseCanvas2.writeBuffer = expandedBuffer;
						this.levelData1=null;
					}			
				}
				break;
				
				case 2:
				{
					if (this.levelData2 == null)
					{
						
						this.levelData2 = game.loadRecord(mode);
	
						if (this.levelData2 == null)
						{
							this.levelData2 = new byte[492 * level + 524];
							BaseCanvas2.writeBuffer = this.levelData2;
							
						}
						else
						{
							expandedBuffer = new byte[Math.max(this.levelData2.length, 492 * level + 524)];
							
							for (int i = 0; i < this.levelData2.length; i++)
								expandedBuffer[i] = levelData2[i];
							
							BaseCanvas2.writeBuffer = expandedBuffer;
							this.levelData2=null;
						}					
					}
					else
					{
						expandedBuffer = new byte[Math.max(this.levelData2.length, 492 * level + 524)];
						
						for (int i = 0; i < this.levelData2.length; i++)
							expandedBuffer[i] = levelData2[i];
						
						BaseCanvas2.writeBuffer = expandedBuffer;
						this.levelData2=null;
					}		
				}
				break;		
			}
			
			
			// Strings are written in array order, and loadLevelStrings reads back as many as its
			// array holds, so both sides need arrays of the same length for a level.
			if (BaseCanvas2.writeBuffer != null)
				for (int i = 0; i < text.length; i++)
					BaseCanvas2.writeString(text[i]);
	
			game.saveRecord(mode, BaseCanvas2.writeBuffer);		
			
			// The cache for this mode now points at the saved buffer, so later saves start from it
			// instead of reloading the record.
			switch (mode)
			{
				case 0:
				{
					this.levelData0 = BaseCanvas2.writeBuffer;
				}
				break;
				
				case 1:
				{
					this.levelData1 = BaseCanvas2.writeBuffer;
				}
				break;
				
				case 2:
				{
					this.levelData2 = BaseCanvas2.writeBuffer;
				}
				break;		
			}
			
		}
		catch (Exception e)
		{
			System.out.println("Exception in pref savelevel");
			// Failures are rethrown unchecked, carrying the original exception's text.
			throw new RuntimeException(e.toString());
		}
	}

	public void loadLevelStrings(int mode, int level, String[] text)
	{
		BaseCanvas2.readPos = 0;
		try
		{
			BaseCanvas2.readBuffer = game.loadRecord(mode);
		}
		catch (Exception e)
		{
			System.out.println("wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww");
		}
		try
		{
			// If the record is absent, the entries of text keep their incoming values. Read errors
			// are printed and also leave the remaining entries unchanged.
			if (BaseCanvas2.readBuffer != null)
			{
				BaseCanvas2.readPos = 492 * level;
				for (int i = 0; i < text.length; i++)
					text[i] = BaseCanvas2.readString();
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception in pref load level");
		}
	}

	public void saveLevelInts(int mode, int level, int[] ints)
	{
		// Ints go 300 bytes into the level's slot, after the strings area. Here the cached or
		// loaded buffer is used at its current length, whereas saveLevelStrings copies into a
		// larger one.
		BaseCanvas2.writePos = 492 * level + 300;
		
		switch (mode)
		{
			case 0:
			{
				if (this.levelData0 == null)
				{
					
					this.levelData0 = game.loadRecord(mode);

					if (this.levelData0 == null)
					{
						this.levelData0 = new byte[492 * level + 524];
						BaseCanvas2.writeBuffer = this.levelData0;						
					}
					else
					{
						BaseCanvas2.writeBuffer = this.levelData0;
					}					
				}
				else
				{
					BaseCanvas2.writeBuffer = this.levelData0;
				}	
			}
			break;
			
			case 1:
			{
				
				if (this.levelData1 == null)
				{
					
					this.levelData1 = game.loadRecord(mode);

					if (this.levelData1 == null)
					{
						this.levelData1 = new byte[492 * level + 524];
						BaseCanvas2.writeBuffer = this.levelData1;
						
					}
					else
					{
						BaseCanvas2.writeBuffer = this.levelData1;
					}					
				}
				else
				{
					BaseCanvas2.writeBuffer = this.levelData1;
				}				
			}
			break;
			
			case 2:
			{
				if (this.levelData2 == null)
				{
					
					this.levelData2 = game.loadRecord(mode);

					if (this.levelData2 == null)
					{
						this.levelData2 = new byte[492 * level + 524];
						BaseCanvas2.writeBuffer = this.levelData2;
						
					}
					else
					{
						BaseCanvas2.writeBuffer = this.levelData2;
					}					
				}
				else
				{
					BaseCanvas2.writeBuffer = this.levelData2;
				}				
			}
			break;	
		}
		
		
		if (BaseCanvas2.writeBuffer != null)
		{
			// Stored as a count followed by the values, which is the form loadLevelInts reads
			// back.
			BaseCanvas2.writeInt(ints.length);
			for (int i = 0; i < ints.length; i++)
				BaseCanvas2.writeInt(ints[i]);
		}
		game.saveRecord(mode, BaseCanvas2.writeBuffer);		
		
		switch (mode)
		{
			case 0:
			{
				this.levelData0 = BaseCanvas2.writeBuffer;
			}
			break;
			
			case 1:
			{
				this.levelData1 = BaseCanvas2.writeBuffer;
			}
			break;
			
			case 2:
			{
				this.levelData2 = BaseCanvas2.writeBuffer;
			}
			break;		
		}
	}

	/**
	 * Returns null when the record does not exist; otherwise returns an array sized by the stored
	 * count, read from offset 492*level+300.
	 */
	public int[] loadLevelInts(int mode, int level)
	{
		int[] ints = null;
		BaseCanvas2.readPos = 0;
		BaseCanvas2.readBuffer = game.loadRecord(mode);
		if (BaseCanvas2.readBuffer != null)
		{
			BaseCanvas2.readPos = 492 * level + 300;
			ints = new int[BaseCanvas2.readInt()];
			for (int i = 0; i < ints.length; i++)
				ints[i] = BaseCanvas2.readInt();
		}
		return ints;
	}
}
