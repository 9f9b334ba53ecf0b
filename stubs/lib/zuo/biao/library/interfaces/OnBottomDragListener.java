package zuo.biao.library.interfaces;

/**
 * Stand-in for ZBLibrary's OnBottomDragListener (the library is not served here): a horizontal
 * drag along the bottom of a screen.
 */
public interface OnBottomDragListener {
	void onDragBottom(boolean rightToLeft);
}
