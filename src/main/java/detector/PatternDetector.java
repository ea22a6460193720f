/*
 * Finds a two-part run-length pattern in a binary bit grid and returns point groups for each
 * match. detect scans the grid, and if nothing is found it scans an inverted copy. findPatterns
 * walks down the rows. findSlotPatterns locates the first part, then searches for the second part
 * from the first part's top-end point. scanSegment extends a row match up and down, and
 * scanPattern with computeVariance tests a single row.
 */
package detector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import barcode.BinaryImage;
import barcode.LogUtils;
import barcode.ScanException;
import barcode.ScanPoint;
import bitmap.BitGrid;

/**
 * 在二值位图中按游程比例模式查找目标图案。
 */
public final class PatternDetector {

  /** 第一段扫描结果在合并数组中的下标 */
  private static final int[] FIRST_SLOT_ORDER = {0, 4, 1, 5};
  /** 第二段扫描结果在合并数组中的下标 */
  private static final int[] SECOND_SLOT_ORDER = {6, 2, 7, 3};
  /** 第一段扫描的期望游程比例 */
  private static final int[] FIRST_RUN_PATTERN = {8, 1, 1, 1, 1, 1, 1, 3};
  /** 第二段扫描的期望游程比例 */
  private static final int[] SECOND_RUN_PATTERN = {7, 1, 1, 3, 1, 1, 1, 2, 1};

  /**
   * 在位图 {@code bits} 的第 {@code row} 行上，从起始列 {@code scanStart} 开始，
   * 依据连续游程长度模式匹配一个目标图案（由 {@code pattern} 给出各段游程的期望比例）。
   * 起始像素为黑时先向左回退至多 3 个像素。
   *
   * <p>逐像素累计当前游程长度（像素与 {@code blackLookup} 不同则 +1，
   * 相同则开启新游程并翻转 {@code blackLookup}）。当窗口恰好收集满与
   * {@code pattern} 等长的游程段时，计算实测各段计数与期望比例的平均相对偏差
   * （见 {@link #computeVariance(int[], int[], float)}）；偏差小于 0.42
   * 则认为命中，返回窗口在该行上的起止列区间；否则丢弃最老的两段继续扫描。
   *
   * @param bits 待扫描的位图
   * @param scanStart 扫描起始列
   * @param row 扫描行
   * @param width 位图宽度（扫描上限）
   * @param blackLookup 结束当前游程的像素明暗（true=黑）
   * @param pattern 目标图案各段的期望游程比例
   * @param states 外部传入的状态缓冲区（复用以减少分配）
   * @return 命中时返回 {@code {起始列, 终止列}}；未命中返回 null
   */
  private static int[] scanPattern(BitGrid bits,
                                   int scanStart,
                                   int row,
                                   int width,
                                   boolean blackLookup,
                                   int[] pattern,
                                   int[] states) {
    // Clears the caller's reused buffer, which must have pattern.length slots.
    Arrays.fill(states, 0, states.length, 0);
    int currentState = 0;

    int end = scanStart;
    int stepsBackward = 0;
    // Steps left over at most 3 black pixels, stopping at column 0, so a run starting just before
    // scanStart is counted from its start.
    while (bits.get(end, row) && end > 0 && stepsBackward++ < 3) {
      --end;
    }
    int windowFill = pattern.length;
    // Column where the current window of runs begins.
    int imageCol = end;

    for (; end < width; ++end) {
      // A pixel unlike blackLookup extends the current run; a matching pixel closes it and starts
      // the next run.
      if (bits.get(end, row) != blackLookup) {
        ++states[currentState];
      } else {
        if (currentState == windowFill - 1) {
          float avgVariance = computeVariance(states, pattern, 0.8f);
          if (avgVariance < 0.42f) {
            return new int[] { imageCol, end };
          }
          // Slides the window by two runs so the colour phase stays the same. For example, with 8
          // runs whose first two counts are 4 and 2, the start moves 6 columns right, runs 2..7
          // move to slots 0..5, and the new run starts in slot 6.
          imageCol += states[0] + states[1];
          int moveSize = currentState - 1;
          System.arraycopy(states, 2, states, 0, moveSize);
          states[moveSize] = 0;
          states[currentState] = 0;
          --currentState;
        } else {
          ++currentState;
        }
        states[currentState] = 1;
        blackLookup = !blackLookup;
      }
    }
    // Checks a window that the right edge completed. Its end is reported as the last column
    // scanned.
    if (currentState == windowFill - 1 &&
        computeVariance(states, pattern, 0.8f) < 0.42f) {
      return new int[] { imageCol, end - 1 };
    }
    return null;
  }

  /**
   * 自顶向下扫描位图收集图案组；{@code isLeft} 为 true 时，
   * 从命中图案的终止列与起始行处继续串联查找下一组。
   */
  private static List<ScanPoint[]> findPatterns(boolean isLeft, BitGrid bits) {
    List<ScanPoint[]> resultPoints = new ArrayList<>();
    int y = 0;
    while (true) {
      int startX = 0;
      boolean isSkipTest = false;
      while (true) {
        if (y >= bits.getHeight()) {
          return resultPoints;
        }
        ScanPoint[] patternPoints = findSlotPatterns(bits, y, startX);

        // Slot 0 is the first part's top-start point and slot 3 the second part's bottom-end
        // point. If neither was found, nothing matched on this row.
        if (patternPoints[0] == null && patternPoints[3] == null) {
          // A miss on the first try of a pass ends the whole search.
          if (!isSkipTest) {
            return resultPoints;
          }
          // 串联中断：从已找到图案的最低行下移 5 行后重新从第 0 列开始
          for (ScanPoint[] result: resultPoints){
            // Slot 1 is the first part's bottom-start point. The new y is the largest of the
            // current y and every bottom point found so far.
            ScanPoint p = result[1];
            if (p != null) {
              y = (int) Math.max(y, p.getY());
            }
            p = result[3];
            if (p != null) {
              y = Math.max(y, (int) p.getY());
            }
          }
          y += 5;
          break;
        }
        resultPoints.add(patternPoints);
        // Without isLeft, only the first group is returned.
        if (!isLeft) {
          return resultPoints;
        }
        // Slot 2 is the second part's top-end point and slot 4 the first part's. Whichever part
        // was found supplies the next start.
        if (patternPoints[2] != null) {
          startX = (int) patternPoints[2].getX();
          y = (int) patternPoints[2].getY();
        } else {
          startX = (int) patternPoints[4].getX();
          y = (int) patternPoints[4].getY();
        }
        isSkipTest = true;
      }
    }
  }

  /**
   * 在行 {@code row}、起始列 {@code col} 上扫描第一组目标，
   * 再从第一组的 [4] 点（若有）开始扫描第二组目标，并合并结果。
   */
  private static ScanPoint[] findSlotPatterns(BitGrid bits, int row, int col) {

    int height = bits.getHeight();
    int width = bits.getWidth();

    ScanPoint[] result = new ScanPoint[8];
    ScanPoint[] pattern_0_1y;
    pattern_0_1y = scanSegment(bits, height, width, row, col, FIRST_RUN_PATTERN);
    copySlots(result, pattern_0_1y, FIRST_SLOT_ORDER);

    int secondRow = row;
    int secondCol = col;
    // The second part is searched from the first part's top-end point: to its right, starting on
    // that row.
    if (result[4] != null) {
      secondCol = (int) result[4].getX();
      secondRow = (int) result[4].getY();
    }

    pattern_0_1y = scanSegment(bits, height, width, secondRow, secondCol, SECOND_RUN_PATTERN);
    copySlots(result, pattern_0_1y, SECOND_SLOT_ORDER);

    return result;
  }

  /** 一次完整的「定位+收边」：先锁定首个命中，再沿垂直方向向上回溯、向下跟踪到无法扩展为止。 */
  private static ScanPoint[] scanSegment(
          BitGrid bits,
          int height,
          int width,
          int rowStart,
          int colStart,
          int[] pattern) {
    ScanPoint[] result = new ScanPoint[4];
    int scanY = rowStart;
    boolean hasEdge = false;
    int[] states = new int[pattern.length];
    int[] edgeList = null;

    // Probes every 5th row from rowStart until one matches.
    for (; scanY < height; scanY += 5) {

      edgeList = scanPattern(bits, colStart, scanY, width, false, pattern, states);
      if (edgeList != null) {
        // Found a hard edge, backward check for start y in edge list
        while (scanY > 0) {
          --scanY;
          int[] operateList = scanPattern(bits, colStart, scanY, width, false, pattern, states);
          if (operateList != null) {
            edgeList = operateList;
          } else {
            ++scanY;
            break;
          }
        }

        result[0] = new ScanPoint(edgeList[0], (float) scanY);
        result[1] = new ScanPoint(edgeList[1], (float) scanY);
        hasEdge = true;
        break;
      }

    }

    // Without a match, scanY reaches height, so operateY - scanY is 1 and the check below clears
    // the result.
    int operateY = scanY + 1;
    if (hasEdge) {
      // Found a hard edge, forward check for end y in edge list
      int extraCount = 0;
      int currentX = (int) result[0].getX();
      int currentEnd = (int) result[1].getX();
      while (operateY < height) {
        int[] operateList = scanPattern(bits, currentX, operateY, width, false, pattern, states);
        // A row extends the match only if both ends lie within 5 columns of the last accepted row.
        // Each accepted row then becomes the new reference.
        if (operateList != null && Math.abs(currentX - operateList[0]) < 5 && Math.abs(currentEnd - operateList[1]) < 5) {
          extraCount = 0;
          currentX = operateList[0];
          currentEnd = operateList[1];
        } else {
          // Up to 26 consecutive missed rows are tolerated, and the 27th ends the scan.
          if (extraCount > 25) {
            break;
          }
          extraCount++;
        }
        operateY++;
      }
      // Steps back over the trailing misses to the last accepted row. For example, with the last
      // hit at row r and misses on rows r+1..r+26, the scan breaks at row r+27, and subtracting 27
      // gives r.
      operateY -= extraCount + 1;
      result[2] = new ScanPoint(currentX, (float) operateY);
      result[3] = new ScanPoint(currentEnd, (float) operateY);
    }

    // For example, a top row of 40 and a bottom row of 48 differ by 8, so that match is dropped.
    if (operateY - scanY < 10) {
      // 命中的行数太少则丢弃
      Arrays.fill(result, null);
    }

    return result;
  }

  /** 按 {@code order} 把 {@code src} 中的元素写入 {@code dst} 的对应下标。 */
  private static void copySlots(ScanPoint[] dst, ScanPoint[] src, int[] order) {
    for (int i = 0; i < order.length; i++) {
      int index = order[i];
      dst[index] = src[i];
    }
  }

  /**
   * 计算实测游程 {@code array} 与期望模式 {@code pattern} 之间的平均相对偏差 ——
   * 先按总长算出单位长度，将期望比例换算到同一量纲，再逐段比较实测计数与期望：
   * 单段偏差超过单位长度的 {@code maxIndividualVariance} 倍即判为不匹配；
   * 否则累加所有段的绝对偏差，并除以实测总长返回。
   */
  private static float computeVariance(int[] array, int[] pattern, float maxIndividualVariance) {
    int sum = 0;
    // The length comes from array, so pattern must be at least as long.
    int patternLength = array.length;
    int patternSum = 0;
    for (int i = 0; i < patternLength; i++) {
      sum += array[i];
      patternSum += pattern[i];
    }
    // If one cell would even round down to 0, we don't have enough resolution to check
    if (sum < patternSum) {
      return Float.POSITIVE_INFINITY;
    }

    // Example: runs summing to 34 against FIRST_RUN_PATTERN (sum 17) give 2 pixels per unit. The
    // first run is then expected at 16 pixels and may deviate by at most 1.6.
    float constant = (float) sum / (float) patternSum;
    float maxIndividualError = constant * maxIndividualVariance;

    float totalError = 0.0f;
    for (int i = 0; i < patternLength; i++) {
      int counted = array[i];
      float scaledPattern = pattern[i] * constant;
      float d = counted > scaledPattern ? (counted - scaledPattern) : (scaledPattern - counted);
      if (d > maxIndividualError) {
        return Float.POSITIVE_INFINITY;
      } else {
        totalError += d;
      }
    }

    // Mean absolute deviation per pixel. scanPattern accepts values below 0.42.
    return totalError / (float) sum;
  }

  /**
   * 探测位图上是否存在目标图案的入口；若首次扫描未找到则复制位图并取反后再扫一次。
   */
  public static DetectorResult detect(BinaryImage image,
                                      Map<LogUtils,?> hints,boolean isLeft) throws ScanException {

    BitGrid image2 = image.getBitGrid();
    List<ScanPoint[]> patterns = findPatterns(isLeft, image2);
    // When the first scan finds nothing, a copy is inverted and scanned, and the result carries
    // that inverted grid.
    if (patterns.isEmpty()) {
      image2 = image2.clone();
      image2.flip();
      patterns = findPatterns(isLeft, image2);
    }

    DetectorResult detectorResult = new DetectorResult(image2, patterns);

    return detectorResult;
  }

}
