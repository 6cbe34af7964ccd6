package pdf.scanner.editor.cam.pro.backend

/** HEIF/HEIC images and sequences. */
val MIME_HEIF = listOf("image/heif", "image/heic", "image/heif-sequence", "image/heic-sequence")

/** JPEG 2000 images. */
val MIME_JPEG_2000 = listOf("image/jp2", "image/jpx", "image/jpm", "image/jpeg2000")

/** Camera raw images. */
val MIME_RAW_IMAGE = listOf(
    "image/x-adobe-dng",
    "image/x-canon-cr2",
    "image/x-canon-crw",
    "image/x-nikon-nef",
    "image/x-nikon-nrw",
    "image/x-sony-arw",
    "image/x-olympus-orf",
    "image/x-panasonic-rw2",
    "image/x-fuji-raf",
    "image/x-pentax-pef",
    "image/x-samsung-srw"
)
