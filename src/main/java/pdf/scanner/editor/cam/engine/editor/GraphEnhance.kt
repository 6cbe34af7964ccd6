/*
 * Lists the enhancement modes, each carrying a string resource id for its title. Enhance maps each
 * constant to one imaging function, except ORIGINAL, which applies none and yields null.
 */
package pdf.scanner.editor.cam.engine.editor

import androidx.annotation.StringRes

import pdf.scanner.editor.cam.R

enum class GraphEnhance(
    @param:StringRes val title: Int,
) {
    ORIGINAL(
        title = R.string.enhance_original,
    ),
    CLEAN(
        title = R.string.enhance_clean
    ),
    SHADOWS(
        title = R.string.enhance_shadows
    ),
    MAGIC(
        title = R.string.enhance_magic
    ),
    PAPER(
        title = R.string.enhance_paper
    ),
    GRAYED(
        title = R.string.enhance_grayed
    ),
    GAMMA(
        title = R.string.enhance_gamma
    ),
    BRIGHTNESS(
        title = R.string.enhance_brightness
    );
}
