/*
 * Fixed anchor and line sizes, visible only to classes in this package.
 */
package pdf.scanner.reader.online.pro.crop.trapez;

interface Constants {
    float ANCHOR_SIZE_DP = 10.5f;
    float ANCHOR_DRAWING_SIZE = 10.5f;
    float LINE_WIDTH_DP = 0.7f;
}
