package pdf.scanner.reader.online.pro.crop.trapez;

/**
 * Describes possible touch items.
 */
enum TouchItem {
    SELECTOR_TL,

    SELECTOR_TR,

    SELECTOR_BL,

    SELECTOR_BR,

    /**
     * NONE stands for no touch item being selected.
     */
    NONE;
}
