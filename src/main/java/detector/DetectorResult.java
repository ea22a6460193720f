package detector;

import java.util.List;

import barcode.ScanPoint;
import bitmap.BitGrid;

/**
 * Holds the bit grid that was scanned together with the groups of pattern points found in it.
 */
public final class DetectorResult {

  private final BitGrid bits;
  private final List<ScanPoint[]> patterns;

  /**
   * Keeps both references as given; the grid may be the inverted copy made by detect rather than
   * the image's own grid.
   */
  public DetectorResult(BitGrid bits, List<ScanPoint[]> patterns) {
    this.bits = bits;
    this.patterns = patterns;
  }

  public List<ScanPoint[]> getPatterns() {
    return patterns;
  }
  /**
   * @return the bit grid the patterns were found in
   */
  public BitGrid getBits() {
    return bits;
  }

}
