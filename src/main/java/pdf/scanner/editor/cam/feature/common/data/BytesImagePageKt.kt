package pdf.scanner.editor.cam.feature.common.data
