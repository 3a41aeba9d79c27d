/*
 * An undecorated AWT window that paints its own title bar (icon, title text, minimize, maximize
 * and close buttons), moves when the bar is dragged, and switches between a windowed and a
 * screen-sized layout. Each paint asks the overridden getGraphics for a Graphics that has already
 * redrawn the background and title bar and is clipped to the game area, then hands it to the
 * applet. Mouse listeners keep hover flags and raise needsTitleBarUpdate, which a 16 ms Swing
 * timer consumes to redraw just the title bar. toggleFullscreen rebuilds the applet's
 * fullGameScreen buffer at the new game-area size and switches the Client's screen mode. The
 * insets field holds the game-area offsets: title bar on top and 2 px borders, or zero when built
 * with hideDecorator.
 */
package com.bribevex;

import com.bribevex.cache.graphics.Sprite;
import com.bribevex.draw.ProducingGraphicsBuffer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public final class GameFrame extends Frame {

	private final GameApplet applet;
	public Toolkit toolkit = Toolkit.getDefaultToolkit();
	/**
	 * Screen size is read once when the frame is built, and these values are used as the
	 * fullscreen dimensions from then on.
	 */
	public Dimension screenSize = toolkit.getScreenSize();
	public int screenWidth = (int) screenSize.getWidth();
	public int screenHeight = (int) screenSize.getHeight();
	/**
	 * Game-area offsets used by getGraphics, getFrameWidth/Height and getGameAreaX/Y. They are
	 * separate from AWT's own getInsets().
	 */
	protected Insets insets;
	private static final long serialVersionUID = 1;

	private static final int TITLE_BAR_HEIGHT = 25;
	private boolean isDragging = false;
	/**
	 * Press position relative to the frame. mouseDragged adds the pointer's movement since the
	 * press to the frame's location.
	 */
	private int dragStartX;
	private int dragStartY;
	private String gameTitle;
	/**
	 * Set from hideDecorator by the constructor and flipped by toggleFullscreen. While true,
	 * getWidth and getHeight report the screen size.
	 */
	private boolean isFullscreen = false; // Start in windowed mode
	private boolean closeHover = false;
	private boolean maxHover = false;
	private boolean minHover = false;
	private Timer titleBarUpdateTimer;
	/**
	 * Raised by hover changes and setIcon, and cleared by the title bar timer.
	 */
	private boolean needsTitleBarUpdate = false;
	private Image titleBarIcon = null;
	private boolean titleBarListenersAdded = false;

	/**
	 * Time fullscreen was entered. It stays 0 when the frame starts fullscreen, so no notification
	 * is shown in that case.
	 */
	private long fullscreenNotificationTime = 0;
	private static final int NOTIFICATION_DURATION = 3000; // 3 seconds

	public boolean isFullscreen() {
		return isFullscreen;
	}

	public boolean isNotificationShowing() {
		// Example: fullscreen entered at t=10000 gives true through t=12999 and false from
		// t=13000.
		return isFullscreen && System.currentTimeMillis() - fullscreenNotificationTime < NOTIFICATION_DURATION;
	}

	public void toggleFullscreenPublic() {
		toggleFullscreen();
	}

	private void initializeTitleBarTimer() {
	    // Runs on the Swing event thread. It uses super.getGraphics because the overridden
	    // getGraphics would blank the whole frame and return a game-area clip.
	    titleBarUpdateTimer = new Timer(16, e -> {
	        if (needsTitleBarUpdate) {
	            Graphics g = super.getGraphics();
	            if (g != null) {
	                // Clear the title bar area with black
	                g.setColor(Color.BLACK);
	                g.fillRect(0, 0, getWidth(), TITLE_BAR_HEIGHT);
	                
	                // Draw the custom title bar
	                drawCustomTitleBar(g);
	                g.dispose();
	            }
	            // Cleared even when no Graphics was available, so a skipped redraw waits for the
	            // next hover or icon change.
	            needsTitleBarUpdate = false;
	        }
	    });
	    titleBarUpdateTimer.start();
	}

	@Override
	public int getWidth() {
		// In fullscreen, the screen width is returned whatever the real bounds are. Button
		// positions and the notification's centering are all computed from this.
		if (isFullscreen) {
			return screenWidth;
		}
		return super.getWidth();
	}

	@Override
	public int getHeight() {
		if (isFullscreen) {
			return screenHeight;
		}
		return super.getHeight();
	}

	/**
	 * frameWidth and frameHeight give the game-area size. In windowed mode the frame adds 2+2 px
	 * of border across and the title bar plus 2 px down, so 765x503 becomes 769x530.
	 */
	public GameFrame(GameApplet appletReference, int frameWidth, int frameHeight, boolean resizable,
			boolean hideDecorator) {
		this.applet = appletReference;
		gameTitle = "World PvP - Version 4";
		this.isFullscreen = hideDecorator; // Use the parameter value

		// Set as undecorated since we're handling our own decorations
		this.setUndecorated(true);
		this.setResizable(false);

		if (hideDecorator) {
			// Fullscreen mode
			this.setExtendedState(Frame.MAXIMIZED_BOTH);
			this.insets = new Insets(0, 0, 0, 0);
			this.setSize(screenWidth, screenHeight);
			this.setBounds(0, 0, screenWidth, screenHeight);
		} else {
			// Windowed mode
			this.insets = new Insets(TITLE_BAR_HEIGHT, 2, 2, 2);
			// Frames built in fullscreen skip this and the timer; the first switch to windowed
			// mode sets them up.
			setupTitleBarDragging();
			initializeTitleBarTimer();
			this.setSize(frameWidth + 4, frameHeight + TITLE_BAR_HEIGHT + 2);
		}

		this.setLocationRelativeTo(null);
		this.setBackground(Color.BLACK);
		this.setVisible(true);
		this.requestFocus();
		this.toFront();
	}

	/**
	 * Guarded by titleBarListenersAdded because toggleFullscreen calls this on every exit from
	 * fullscreen.
	 */
	private void setupTitleBarDragging() {
		// The listeners stay registered across fullscreen toggles, so add them only once
		if (titleBarListenersAdded) {
			return;
		}
		titleBarListenersAdded = true;

		MouseAdapter mouseAdapter = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Only presses in the top 25 px are handled. Buttons are hit-tested with the same
				// geometry drawCustomTitleBar uses.
				if (e.getY() <= TITLE_BAR_HEIGHT) {
					// Button constants matching the drawing code
					int buttonSize = 19;  // Match the BUTTON_SIZE from drawCustomTitleBar
					int buttonY = 3;
					int buttonGap = 2;    // Match the BUTTON_GAP from drawCustomTitleBar

					// Example width 769: closeX=747, maxX=726, minX=705. Each box is inclusive,
					// covering x..x+19 and y 3..22.
					int closeX = getWidth() - buttonSize - 3;
					int maxX = closeX - buttonSize - buttonGap;
					int minX = maxX - buttonSize - buttonGap;

					if (e.getX() >= closeX && e.getX() <= closeX + buttonSize &&
							e.getY() >= buttonY && e.getY() <= buttonY + buttonSize) {
						// Ends the JVM at once, with no shutdown path through the applet.
						System.exit(0);
					}
					else if (e.getX() >= maxX && e.getX() <= maxX + buttonSize &&
							e.getY() >= buttonY && e.getY() <= buttonY + buttonSize) {
						toggleFullscreen();
					}
					else if (e.getX() >= minX && e.getX() <= minX + buttonSize &&
							e.getY() >= buttonY && e.getY() <= buttonY + buttonSize) {
						setExtendedState(Frame.ICONIFIED);
					}
					else {
						// A press anywhere else on the bar starts a drag.
						isDragging = true;
						dragStartX = e.getX();
						dragStartY = e.getY();
					}
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				isDragging = false;
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				updateHoverStates(e);
			}
		};

		MouseMotionAdapter motionAdapter = new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				// No moving while maximized. Example: press at (100,10), then a drag event at
				// (130,12) moves the frame by +30,+2; the pointer keeps its offset because the
				// frame follows it.
				if (isDragging && getExtendedState() != Frame.MAXIMIZED_BOTH) {
					int x = getX() + (e.getX() - dragStartX);
					int y = getY() + (e.getY() - dragStartY);
					setLocation(x, y);
				}
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				updateHoverStates(e);
			}
		};

		addMouseListener(mouseAdapter);
		addMouseMotionListener(motionAdapter);
	}

	// Updates the hover states of the title bar buttons
	private void updateHoverStates(MouseEvent e) {
		if (e.getY() <= TITLE_BAR_HEIGHT) {
			final int BUTTON_SIZE = 19;
			final int BUTTON_Y = 3;
			final int BUTTON_GAP = 2;

			int closeX = getWidth() - BUTTON_SIZE - 3;
			int maxX = closeX - BUTTON_SIZE - BUTTON_GAP;
			int minX = maxX - BUTTON_SIZE - BUTTON_GAP;

			boolean newCloseHover = e.getX() >= closeX && e.getX() <= closeX + BUTTON_SIZE &&
					e.getY() >= BUTTON_Y && e.getY() <= BUTTON_Y + BUTTON_SIZE;
			boolean newMaxHover = e.getX() >= maxX && e.getX() <= maxX + BUTTON_SIZE &&
					e.getY() >= BUTTON_Y && e.getY() <= BUTTON_Y + BUTTON_SIZE;
			boolean newMinHover = e.getX() >= minX && e.getX() <= minX + BUTTON_SIZE &&
					e.getY() >= BUTTON_Y && e.getY() <= BUTTON_Y + BUTTON_SIZE;

			// Update hover states and mark for repaint if changed:
			if (closeHover != newCloseHover || maxHover != newMaxHover || minHover != newMinHover) {
				closeHover = newCloseHover;
				maxHover = newMaxHover;
				minHover = newMinHover;
				needsTitleBarUpdate = true;
			}
		}
		else if (closeHover || maxHover || minHover) {
			// If we're not hovering over title bar but still have hover states active
			closeHover = false;
			maxHover = false;
			minHover = false;
			needsTitleBarUpdate = true;  // Make sure we mark this for update
		}
	}

	/**
	 * Does nothing unless the applet is a Client. The new fullGameScreen buffer is created before
	 * frameMode is called, and the repaint is queued with invokeLater so it runs after pending
	 * events.
	 */
	private void toggleFullscreen() {
			if (applet instanceof Client) {
		        Client gameClient = (Client) applet;
		        
		        if (isFullscreen) {
		            System.out.println("Exiting fullscreen mode...");
		            
		            // STOP THE FAST TIMER FIRST
		            if (titleBarUpdateTimer != null) {
		                // Stopped because initializeTitleBarTimer below always creates and starts
		                // another timer, and the old one would otherwise keep firing.
		                titleBarUpdateTimer.stop();
		            }
		            
		            isFullscreen = false;
		            this.setExtendedState(Frame.NORMAL);
		            this.insets = new Insets(TITLE_BAR_HEIGHT, 2, 2, 2);
		            // Windowed size is fixed at 770x556, giving a 766x529 game buffer after the
		            // insets.
		            this.setSize(770, 556);
		            this.setLocationRelativeTo(null);
		            
		            // RECREATE BUFFER
		            applet.fullGameScreen = new ProducingGraphicsBuffer(
		                770 - (this.insets.left + this.insets.right),
		                556 - (this.insets.top + this.insets.bottom));
		            
		            // RE-INITIALIZE
		            setupTitleBarDragging();
		            initializeTitleBarTimer(); // Starts a new timer
		            
		            gameClient.frameMode(Client.ScreenMode.RESIZABLE);
		            
		            System.out.println("Exited fullscreen - Resolution: " + Client.frameWidth + "x" + Client.frameHeight);
		            
		            // DELAYED REPAINT
		            SwingUtilities.invokeLater(() -> {
		                this.validate();
		                this.repaint();
		            });
		                
		        } else {
		            System.out.println("Entering fullscreen mode...");
		            
		            isFullscreen = true;
		            
		            // INITIALIZE FAST TIMER for fullscreen
		            if (titleBarUpdateTimer == null) {
		                initializeTitleBarTimer();
		            }
		            
		            fullscreenNotificationTime = System.currentTimeMillis();
		            this.setExtendedState(Frame.MAXIMIZED_BOTH);
		            // The title bar is kept in fullscreen too, so the same insets apply.
		            this.insets = new Insets(TITLE_BAR_HEIGHT, 2, 2, 2);
		            
		            // Example 1920x1080 screen: buffer is 1916x1053.
		            int fullscreenWidth = screenWidth - 4;
		            int fullscreenHeight = screenHeight - TITLE_BAR_HEIGHT - 2;
		            
		            this.setSize(screenWidth, screenHeight);
		            this.setBounds(0, 0, screenWidth, screenHeight);
		            
		            // RECREATE BUFFER
		            applet.fullGameScreen = new ProducingGraphicsBuffer(
		                fullscreenWidth,
		                fullscreenHeight);
		            
		            // CLEAR BUFFER
		            for (int i = 0; i < applet.fullGameScreen.canvasRaster.length; i++) {
		                applet.fullGameScreen.canvasRaster[i] = 0;
		            }
		            
		            gameClient.frameMode(Client.ScreenMode.FULLSCREEN);
		            
		            System.out.println("Entered fullscreen - Resolution: " + Client.frameWidth + "x" + Client.frameHeight);
		            
		            // SINGLE REPAINT
		            applet.repaint();
		            
		            // DELAYED FULL REPAINT
		            SwingUtilities.invokeLater(() -> {
		                this.validate();
		                this.repaint();
		                applet.repaint();
		            });
		        }
		        
		        // Brings focus back to the frame after the resize, in both directions.
		        this.requestFocus();
		        this.toFront();
		    }
		}

	// Sets the window icon and marks the title bar for redraw
	public void setIcon(Image icon) {
		if (icon != null) {
			// Set the window icon
			this.setIconImage(icon);
			this.titleBarIcon = icon;
			this.needsTitleBarUpdate = true;
		}
	}

	private void drawCustomTitleBar(Graphics g) {
	    // Draws on a copy made with g.create so paint and font changes do not leak to the caller.
	    // The copy is disposed at the end.
	    Graphics2D g2d = (Graphics2D) g.create();

	    // Background gradient
	    GradientPaint bgGradient = new GradientPaint(
	        0, 0, new Color(45, 45, 45),
	        0, TITLE_BAR_HEIGHT, new Color(20, 20, 20)
	    );
	    g2d.setPaint(bgGradient);
	    g2d.fillRect(0, 0, getWidth(), TITLE_BAR_HEIGHT);

	    // Title bar icon
	    int xOffset = 8;
	    // The icon comes from Client.cacheSprite[429]. The length check keeps the index in range,
	    // and the sprite pixels are scaled to 19x19 at (3,3).
	    if (Client.cacheSprite != null && Client.cacheSprite.length > 429 && Client.cacheSprite[429] != null) {
	        Sprite titleBarIcon = Client.cacheSprite[429];
	        final int ICON_SIZE = 19;
	        final int ICON_Y_OFFSET = 3;

	        try {
	            BufferedImage bufferedImage = new BufferedImage(titleBarIcon.myWidth, titleBarIcon.myHeight, BufferedImage.TYPE_INT_ARGB);
	            bufferedImage.setRGB(0, 0, titleBarIcon.myWidth, titleBarIcon.myHeight, titleBarIcon.myPixels, 0, titleBarIcon.myWidth);

	            g2d.drawImage(bufferedImage, 3, ICON_Y_OFFSET, ICON_SIZE, ICON_SIZE, null);
	            // Title text starts at x=27 when the icon was drawn, else at x=8.
	            xOffset = ICON_SIZE + 8;
	        } catch (Exception e) {
	            System.out.println("Could not draw title bar icon: " + e.getMessage());
	        }
	    }

	    // Title text
	    g2d.setColor(Color.WHITE);
	    g2d.setFont(new Font("Segoe UI", Font.PLAIN, 12));
	    FontMetrics fm = g2d.getFontMetrics();
	    // Centers the baseline vertically. Example: ascent 13 and descent 3 give (25+10)/2 = 17.
	    int textY = (TITLE_BAR_HEIGHT + fm.getAscent() - fm.getDescent()) / 2;
	    g2d.drawString(gameTitle, xOffset, textY);

	    // Window control buttons
	    final int BUTTON_SIZE = 19;
	    final int BUTTON_Y = 3;
	    final int BUTTON_GAP = 2;

	    // Close sits 3 px from the right edge. These positions must stay in step with
	    // setupTitleBarDragging and updateHoverStates.
	    int closeX = getWidth() - BUTTON_SIZE - 3;

	    // Close button
	    g2d.setColor(closeHover ? new Color(220, 80, 80) : new Color(180, 50, 50));
	    g2d.fillRect(closeX, BUTTON_Y, BUTTON_SIZE, BUTTON_SIZE);
	    g2d.setColor(Color.WHITE);
	    g2d.setFont(new Font("Arial", Font.BOLD, 10));
	    g2d.drawString("X", closeX + 6, BUTTON_Y + 12);

	    // Maximize button
	    int maxX = closeX - BUTTON_SIZE - BUTTON_GAP;
	    g2d.setColor(maxHover ? new Color(140, 140, 140) : new Color(100, 100, 100));
	    g2d.fillRect(maxX, BUTTON_Y, BUTTON_SIZE, BUTTON_SIZE);
	    g2d.setColor(Color.WHITE);
	    g2d.drawRect(maxX + 4, BUTTON_Y + 4, 8, 8);
	    g2d.drawLine(maxX + 4, BUTTON_Y + 5, maxX + 12, BUTTON_Y + 5);

	    // Minimize button
	    int minX = maxX - BUTTON_SIZE - BUTTON_GAP;
	    g2d.setColor(minHover ? new Color(140, 140, 140) : new Color(100, 100, 100));
	    g2d.fillRect(minX, BUTTON_Y, BUTTON_SIZE, BUTTON_SIZE);
	    g2d.setColor(Color.WHITE);
	    g2d.fillRect(minX + 4, BUTTON_Y + 10, 8, 2);

	    // Frame border and separation line
	    g2d.setColor(new Color(80, 80, 80));  // Classic separator color
	    // Outlines the whole frame. In fullscreen getHeight is the screen height, so this traces
	    // the screen edge.
	    g2d.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

	    // Bottom border (between title bar and game area)
	    g2d.drawLine(0, TITLE_BAR_HEIGHT, getWidth(), TITLE_BAR_HEIGHT);

	    g2d.dispose();
	}

	/**
	 * Game-area width. Fullscreen gives screenWidth minus 4; a maximized windowed frame gives its
	 * full width with no inset subtraction.
	 */
	public int getFrameWidth() {
		if (isFullscreen) {
			return screenWidth - (insets.left + insets.right);
		}
		if (getExtendedState() == Frame.MAXIMIZED_BOTH) {
			return getWidth();
		}
		return getWidth() - (insets.left + insets.right);
	}

	public int getFrameHeight() {
		if (isFullscreen) {
			return screenHeight - (insets.top + insets.bottom);
		}
		if (getExtendedState() == Frame.MAXIMIZED_BOTH) {
			return getHeight();
		}
		return getHeight() - (insets.top + insets.bottom);
	}

	public int getGameAreaX() {
		return insets.left;
	}

	public int getGameAreaY() {
		return insets.top;
	}

	public Insets getGameInsets() {
		return insets;
	}

	@Override
	public void update(Graphics g) {
		paint(g);
	}

	@Override
	public Graphics getGraphics() {
		Graphics g = super.getGraphics();
		if (isFullscreen) {
			// Fill background
			g.setColor(Color.BLACK);
			g.fillRect(0, 0, getWidth(), getHeight());

			// Draw custom title bar
			drawCustomTitleBar(g);

			Graphics gameArea = g.create(
					insets.left,
					insets.top,
					getWidth() - (insets.left + insets.right),
					getHeight() - (insets.top + insets.bottom));
			g.dispose();
			return gameArea;
		}

		if (getExtendedState() == Frame.MAXIMIZED_BOTH) {
			// Handle maximized state with custom title bar
			g.setColor(Color.BLACK);
			g.fillRect(0, 0, getWidth(), getHeight());

			// Draw custom title bar
			drawCustomTitleBar(g);

			Graphics gameArea = g.create(
					insets.left,
					insets.top,
					getWidth() - (insets.left + insets.right),
					getHeight() - (insets.top + insets.bottom));
			g.dispose();
			return gameArea;
		}

		// Windowed mode
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, getWidth(), getHeight());

		// Draw custom title bar
	    drawCustomTitleBar(g);

	    Graphics gameArea = g.create(
	            insets.left,
	            insets.top,
	            getWidth() - (insets.left + insets.right),
	            getHeight() - (insets.top + insets.bottom));
	    g.dispose();
	    return gameArea;
	}

	@Override
	public void paint(Graphics g) {
		// The applet draws through the game-area Graphics. The notification is then drawn on the
		// original g in frame coordinates, on top.
		Graphics gameArea = getGraphics();
		applet.paint(gameArea);
		gameArea.dispose();
		
		if (isNotificationShowing()) {
	        drawFullscreenNotification(g);
	    }
	}

	private void drawFullscreenNotification(Graphics g) {
	    // Sets the hint, fonts, colors and stroke on the passed Graphics itself rather than on a
	    // copy.
	    Graphics2D g2d = (Graphics2D) g;
	    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	    
	    String text1 = "FULLSCREEN MODE";
	    String text2 = "Press F11 or ESC to exit";
	    
	    Font titleFont = new Font("Arial", Font.BOLD, 16);
	    Font textFont = new Font("Arial", Font.PLAIN, 14);
	    
	    g2d.setFont(titleFont);
	    FontMetrics titleMetrics = g2d.getFontMetrics();
	    int titleWidth = titleMetrics.stringWidth(text1);
	    
	    g2d.setFont(textFont);
	    FontMetrics textMetrics = g2d.getFontMetrics();
	    int textWidth = textMetrics.stringWidth(text2);
	    
	    int maxWidth = Math.max(titleWidth, textWidth);
	    int padding = 20;
	    int boxWidth = maxWidth + padding * 2;
	    // The box is the wider line plus 20 px padding on each side. Its height is both line
	    // heights plus 40 px padding and a 5 px gap, centered horizontally at y=30.
	    int boxHeight = titleMetrics.getHeight() + textMetrics.getHeight() + padding * 2 + 5;
	    
	    int boxX = (getWidth() - boxWidth) / 2; // Center horizontally
	    int boxY = 30; // Position near the top with some margin
	    
	    // Draw background box with rounded corners
	    g2d.setColor(new Color(0, 0, 0, 200)); // Semi-transparent black
	    g2d.fillRoundRect(boxX, boxY, boxWidth, boxHeight, 15, 15);
	    
	    // Draw border
	    g2d.setColor(new Color(255, 200, 0)); // Gold border
	    g2d.setStroke(new BasicStroke(2.0f));
	    g2d.drawRoundRect(boxX, boxY, boxWidth, boxHeight, 15, 15);
	    
	    // Draw text
	    g2d.setFont(titleFont);
	    g2d.setColor(new Color(255, 200, 0)); // Gold text
	    int titleX = boxX + (boxWidth - titleWidth) / 2;
	    int titleY = boxY + padding + titleMetrics.getAscent();
	    g2d.drawString(text1, titleX, titleY);
	    
	    g2d.setFont(textFont);
	    g2d.setColor(Color.WHITE);
	    int textX = boxX + (boxWidth - textWidth) / 2;
	    // The second baseline sits 5 px below the first line's descent.
	    int textY = titleY + titleMetrics.getDescent() + 5 + textMetrics.getAscent();
	    g2d.drawString(text2, textX, textY);
	}

	/**
	 * Holds a name, its items in insertion order and an open flag. The constructor leaves bounds
	 * null.
	 */
	private class Menu {
		String name;
		List<MenuItem> items;
		boolean isOpen;
		Rectangle bounds;

		Menu(String name) {
			this.name = name;
			this.items = new ArrayList<>();
			this.isOpen = false;
		}

		void addMenuItem(MenuItem item) {
			items.add(item);
		}
	}

	private class MenuItem {
		String text;
		String action;
		Rectangle bounds;

		MenuItem(String text, String action) {
			this.text = text;
			this.action = action;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null || getClass() != obj.getClass())
				return false;
			MenuItem menuItem = (MenuItem) obj;
			return Objects.equals(text, menuItem.text) && Objects.equals(action, menuItem.action);
		}

		@Override
		public int hashCode() {
			return Objects.hash(text, action);
		}
	}
}
