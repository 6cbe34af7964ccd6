/*
 * Stores and restores user signatures of three kinds: picture entries that keep an image URI,
 * raster entries that keep a PNG written by this class, and vector entries that keep a path with
 * its colour and thickness. Each save method fills only the SignatureEntity fields its type uses
 * and leaves the rest null. The read methods branch on that type: getThumbnails builds list
 * previews and getSignature asks UiOverlayFactory for an overlay sized to the page. Listing also
 * deletes stored entries whose files can no longer be opened or whose path is missing.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.signature.data

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.net.Uri
import android.util.Size
import androidx.compose.ui.geometry.Offset
import androidx.core.net.toUri
import dagger.hilt.android.qualifiers.ApplicationContext
import io.sentry.instrumentation.file.SentryFileOutputStream
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import pdf.scanner.editor.cam.base.image.removeBackground
import pdf.scanner.editor.cam.base.util.hasUriAccess
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager
import pdf.scanner.editor.cam.feature.common.data.Thumbnail
import pdf.scanner.editor.cam.feature.common.data.UiOverlay
import pdf.scanner.editor.cam.feature.common.data.UiOverlayFactory
import pdf.scanner.editor.storage.SignatureDataSource
import pdf.scanner.editor.storage.entity.SignatureEntity
import pdf.scanner.editor.storage.types.Overlay
import pdf.scanner.editor.storage.types.Overlay.Type

class SignatureRepository @Inject constructor(
	@param:ApplicationContext private val context: Context,
	private val dataSource: SignatureDataSource,
	private val filesManager: PdfFilesManager,
	private val factory: UiOverlayFactory,
) {

	/**
	 * Pixels per dp of the device screen, used to turn the dp thumbnail size into pixels for
	 * vector previews.
	 */
	private val density =
		Resources.getSystem().displayMetrics.density

	/**
	 * Builds previews in storage order and skips entries of any other type. Reading the list can
	 * delete broken entries from storage as a side effect.
	 */
	suspend fun getThumbnails(): List<Thumbnail> {
		val thumbnails = mutableListOf<Thumbnail>()
		dataSource.getSignatures().forEach {
			when(it.type) {
				Type.PICTURE -> {
					it.filePath?.let { path ->
						val uri = path.toUri() ?: return@let
						// An entry whose URI can no longer be opened is deleted from storage
						// instead of being shown.
						if (!context.hasUriAccess(uri)) {
							dataSource.removeSignature(it.id)
						} else {
							thumbnails += Thumbnail.PictureImpl(
								id = it.id,
								type = Type.PICTURE,
								uri = path.toUri()
							)
						}
					}
				}
				Type.RASTER -> {
					it.filePath?.let { path ->
						val uri = path.toUri() ?: return@let
						if (!context.hasUriAccess(uri)) {
							dataSource.removeSignature(it.id)
						} else {
							thumbnails += Thumbnail.PictureImpl(
								id = it.id,
								type = Type.RASTER,
								uri = path.toUri()
							)
						}
					}
				}
				Type.VECTOR -> {
					val vectorPath = it.vectorPath
					// A vector entry without a path cannot be drawn, so it is deleted and the loop
					// moves to the next entry.
					if (vectorPath == null) {
						dataSource.removeSignature(it.id)
						return@forEach
					}
					val width = Thumbnail.size.width.value * density
					val height = Thumbnail.size.height.value * density
					// A 5 dp margin on every side. The path is fitted to the thumbnail area with
					// this margin taken off each edge.
					val outline = density * 5f
					factory.fitPath(
						input = vectorPath,
						padding = 0f,
						pageWidth = width - 2 * outline,
						pageHeight = height - 2 * outline
					)
					// Bounds are read from vectorPath after the fitPath call.
					val bounds = RectF()
					vectorPath.computeBounds(bounds, true)
					// The outline is added to the bounds to give the size that gets centred. For
					// example, at density 2 with a 200 px wide thumbnail, the outline is 10. A
					// path 150 px wide gives a size width of 160, so the offset x is (200 - 160) /
					// 2 = 20.
					val size = Size(
						(bounds.width() + outline).toInt(),
						(bounds.height() + outline).toInt()
					)
					thumbnails += Thumbnail.VectorImpl(
						id = it.id,
						path = vectorPath,
						thickness = 1f * density,
						color = it.vectorColor!!,
						offset = Offset(
							x = (width - size.width) * 0.5f,
							y = (height - size.height) * 0.5f
						)
					)
				}
				else -> Unit
			}
		}
		return thumbnails
	}

	/**
	 * Returns null when no entry has this id or its type is not one of the three handled kinds.
	 * Otherwise the stored fields for that type are passed to the matching factory method.
	 */
	suspend fun getSignature(id: Int, pageSize: Size): UiOverlay? {
		val dto = dataSource.getSignature(id)
		if (dto == null) return null
		return when(dto.type) {
			Type.PICTURE -> {
				factory.createPictureOverlay(
					id = dto.id,
					uri = dto.filePath!!.toUri(),
					pageSize = pageSize
				)
			}
			Type.RASTER -> {
				factory.createRasterOverlay(
					id = dto.id,
					uri = dto.filePath!!.toUri(),
					pageSize = pageSize
				)
			}
			Type.VECTOR -> {
				factory.createVectorOverlay(
					id = dto.id,
					path = dto.vectorPath!!,
					color = dto.vectorColor!!,
					thickness = dto.vectorThickness!!,
					pageSize = pageSize
				)
			}
			else -> null
		}
	}

	/**
	 * Stores the URI string as given; no copy of the image is made.
	 */
	suspend fun saveAnyImage(uri: Uri) {
		val entity = SignatureEntity(
			type = Type.PICTURE,
			filePath = uri.toString(),
			vectorPath = null,
			vectorThickness = null,
			vectorColor = null
		)
		dataSource.insertSignature(entity)
	}

	suspend fun saveSignature(rawBitmap: Bitmap) {
		// The background is removed before saving. The result is written as a lossless PNG to a
		// new file from filesManager, and that file's URI is recorded as a RASTER entry.
		val bitmap = removeBackground(rawBitmap)
		val file = filesManager.signImgFile()
		SentryFileOutputStream.Factory.create(FileOutputStream(file), file).use {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
		}
		val model = SignatureEntity(
			type = Type.RASTER,
			filePath = file.toUri().toString(),
			vectorPath = null,
			vectorThickness = null,
			vectorColor = null
		)
		dataSource.insertSignature(model)
	}

	suspend fun saveSignature(path: Path, thickness: Float, color: Int) {
		val entity = SignatureEntity(
			type = Type.VECTOR,
			filePath = null,
			vectorPath = path,
			vectorThickness = thickness,
			vectorColor = color
		)
		dataSource.insertSignature(entity)
	}

	/**
	 * Only RASTER entries point at files this class wrote, so only their file is deleted. The
	 * entry is read before its row is removed, because the file path comes from that row.
	 */
	suspend fun deleteSignature(signature: Overlay) {
		if (signature.type == Type.RASTER) {
			val entity = dataSource.getSignature(signature.id)
			// Raster signatures are stored as file URI strings
			entity?.filePath?.toUri()?.path?.let {
				File(it).delete()
			}
		}
		dataSource.removeSignature(signature.id)
	}

	/**
	 * Draws the path as an antialiased stroke on a transparent bitmap. The bitmap is the path's
	 * bounds plus one stroke thickness in each direction.
	 */
	private fun getBitmap(path: Path, thickness: Float, color: Int): Bitmap {
		val bounds = RectF()
		path.computeBounds(bounds, true)
		val bitmap = Bitmap.createBitmap(
			/* width = */ (bounds.width().toInt() + thickness).toInt(),
			/* height = */ (bounds.height().toInt() + thickness).toInt(),
			/* config = */ Bitmap.Config.ARGB_8888
		)
		val canvas = Canvas(bitmap)
		val paint = Paint().apply {
			style = Paint.Style.STROKE
			this.color = color
			isAntiAlias = true
			strokeWidth = thickness
		}
		canvas.drawPath(path, paint)
		return bitmap
	}
}
