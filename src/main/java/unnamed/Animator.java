package unnamed;

import javax.microedition.lcdui.Graphics;

// Plays one sequence of a PackedSprites animation at a position.
public class Animator {

	private PackedSprites animation;
	private int sequence;
	private int frame;
	private int time;
	private int x;
	private int y;

	public void setAnimation(PackedSprites animation) {
		this.animation = animation;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
		setFrame(0);
	}

	public void setFrame(int frame) {
		this.frame = frame;
		time = 0;
	}

	public int getFrame() {
		return frame;
	}

	public int getFrameCount() {
		return animation.frameIndex[sequence] & 0x3FF;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	// Moves on to the next frame, after the last back to the first, once the frame's time is up.
	public void advance(int millis) {
		time += millis;
		int duration = animation.partKinds[part()] & 0xFF;
		if (time >= duration) {
			time -= duration;
			frame = (frame + 1) % getFrameCount();
		}
	}

	public void paint(Graphics g) {
		int value = animation.partValues[part()];
		animation.drawGroup(g, value >>> 22, x + (value << 10 >> 22), y + (value << 20 >> 22), value & 3);
	}

	private int part() {
		return (animation.frameIndex[sequence] >>> 16) + frame;
	}
}
