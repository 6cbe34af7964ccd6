/*
 * Turns a decoded QR code or barcode into the model for its result screen: a title resource, an
 * optional image, numbered sections of cells and an optional main action. invoke returns a cold
 * flow, so nothing runs until it is collected, and each collection builds everything again on the
 * IO dispatcher. A single when over the code's subtype fills one shared cell list and picks the
 * action. Geo and Product emit an early Success and a Loading state, then call the repository and
 * extend the same list. Every path ends with one final Success followed by Loading(false), and
 * exceptions become a Failure through catch.
 */
package pdf.scanner.editor.cam.barcode.domain

import android.content.Context
import android.text.format.DateUtils
import com.ralberex.qrcode.engine.data.QrCode
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.NumberFormat
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import pdf.scanner.editor.cam.base.domain.ExceptionHandler
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.base.model.Resource
import pdf.scanner.editor.cam.barcode.R

/**
 * The application context is used for date formatting and for the address lookup, and res supplies
 * the texts of the failure messages.
 */
class GetBarcodeCellsUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val res: StringResources,
    private val repository: BarcodeRepository
) {
    /**
     * For one code the flow can emit, in order: an early Success and Loading(true) for Geo and
     * Product, a Failure when a product lookup finds nothing, the final Success, and then
     * Loading(false). A collector must expect several Success values for one code.
     */
    suspend operator fun invoke(qrCode: QrCode): Flow<Resource<CellsDto>> {
        return flow {
            // Stays -1 when the when falls to its else branch, so an unhandled subtype yields a
            // Success with title -1 and an empty main section.
            var title = -1
            // Only the Product branch sets this, to the first product image.
            var image: String? = null
            // Shared by all branches and filled in display order. It becomes section 0 at the end,
            // so cells added after an early emit still reach the final Success.
            val mainCellsList = ArrayList<Cell>()
            // Null means the screen gets no main action; most branches set it only when at least
            // one cell was added.
            var clickCell: Cell.ActionClick? = null
            // Built inside apply so that put and toMap in the branches act on this map. Key 0
            // holds the main section and key 1 the price offers. mutableMapOf keeps insertion
            // order, and putting key 0 again later replaces its value without moving it.
            val resultMap = mutableMapOf<Int, Cell.Section>().apply {


                when (qrCode) {
                    is QrCode.CalendarEvent -> {
                        title = R.string.brcd_title_event
                        with(qrCode) {
                            // Null or empty summaries are skipped, so an event with only dates
                            // lists just the begin and end cells.
                            summary?.let {
                                if (it.isNotEmpty())
                                    mainCellsList.add(
                                        Cell.Details(R.string.qr_result_title, it)
                                    )
                            }
                            start?.let {
                                // Formats the start in the device's locale and time zone with
                                // time, date and year shown; the end below uses the same flags.
                                val date = DateUtils.formatDateTime(
                                    context, it.timeInMillis,
                                    DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
                                )
                                mainCellsList.add(
                                    Cell.Details(R.string.qr_result_begin, date)
                                )
                            }
                            end?.let {
                                val date = DateUtils.formatDateTime(
                                    context, it.timeInMillis,
                                    DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
                                )
                                mainCellsList.add(
                                    Cell.Details(R.string.qr_result_end, date)
                                )
                            }
                        }
                        // The calendar action appears only if the summary, start or end produced a
                        // cell.
                        if (mainCellsList.isNotEmpty()) {
                            clickCell = Cell.ActionClick(
                                drawableId = R.drawable.ic_action_calendar,
                                textId = R.string.qr_action_calendar
                            )
                        }
                    }

                    is QrCode.ContactInfo -> {
                        title = R.string.brcd_title_contact
                        // Cells follow a fixed order: title, organization, the three name parts,
                        // each address's fields, then links, phones and emails.
                        with(qrCode) {
                            // this.title is needed because a bare title would mean the local title
                            // variable of the flow.
                            this.title?.let {
                                if (it.isNotEmpty())
                                    mainCellsList.add(
                                        Cell.Details(R.string.qr_result_title, it)
                                    )
                            }
                            organization?.let {
                                if (it.isNotEmpty())
                                    mainCellsList.add(
                                        Cell.Details(R.string.qr_result_organization, it)
                                    )
                            }
                            // contactName is read without a null check, while each of its parts is
                            // skipped when null or empty.
                            contactName.let { name ->
                                name.first?.let {
                                    if (it.isNotEmpty())
                                        mainCellsList.add(
                                            Cell.Details(R.string.qr_result_first_name, it)
                                        )
                                }
                                name.middle?.let {
                                    if (it.isNotEmpty())
                                        mainCellsList.add(
                                            Cell.Details(R.string.qr_result_middle_name, it)
                                        )
                                }
                                name.last?.let {
                                    if (it.isNotEmpty())
                                        mainCellsList.add(
                                            Cell.Details(R.string.qr_result_last_name, it)
                                        )
                                }
                            }
                            // filterNotNull drops null entries; each remaining address can add up
                            // to six kinds of cells, with one cell per line.
                            addresses.filterNotNull().forEach {
                                it.address?.let { str ->
                                    if (str.isNotEmpty())
                                        mainCellsList.add(
                                            Cell.Details(R.string.qr_result_address, str)
                                        )
                                }
                                it.country?.let { str ->
                                    if (str.isNotEmpty())
                                        mainCellsList.add(
                                            Cell.Details(R.string.qr_result_country, str)
                                        )
                                }
                                it.region?.let { str ->
                                    if (str.isNotEmpty())
                                        mainCellsList.add(
                                            Cell.Details(R.string.qr_result_region, str)
                                        )
                                }
                                it.city?.let { str ->
                                    if (str.isNotEmpty())
                                        mainCellsList.add(
                                            Cell.Details(R.string.qr_result_city, str)
                                        )
                                }
                                // Address lines are added without an emptiness check, unlike the
                                // other address fields.
                                it.lines.forEach { str ->
                                    mainCellsList.add(
                                        Cell.Details(R.string.qr_result_line, str)
                                    )
                                }
                                it.zip?.let { str ->
                                    if (str.isNotEmpty())
                                        mainCellsList.add(
                                            Cell.Details(R.string.qr_result_zip, str)
                                        )
                                }
                            }
                            // URLs, phones and emails skip only null entries, not empty strings.
                            urls.filterNotNull().forEach {
                                mainCellsList.add(
                                    Cell.Details(R.string.qr_result_link, it)
                                )
                            }
                            phones.filterNotNull().forEach {
                                mainCellsList.add(
                                    Cell.Details(R.string.qr_result_phone, it)
                                )
                            }
                            emails.filterNotNull().forEach {
                                mainCellsList.add(
                                    Cell.Details(R.string.qr_result_email, it)
                                )
                            }
                        }
                        // The contact action is set only if at least one cell was added.
                        if (mainCellsList.isNotEmpty()) {
                            clickCell = Cell.ActionClick(
                                drawableId = R.drawable.ic_action_user,
                                textId = R.string.qr_action_contact
                            )
                        }
                    }

                    is QrCode.Email -> {
                        title = R.string.brcd_title_email
                        with(qrCode) {
                            // With a subject or a body present, the address, subject and message
                            // become labelled details. With neither, the address alone is shown as
                            // plain text. An email with no address, subject or body adds nothing
                            // and gets no action.
                            if (!subject.isNullOrEmpty() || !body.isNullOrEmpty()) {
                                if (!address.isNullOrEmpty())
                                    mainCellsList.add(
                                        Cell.Details(R.string.qr_result_email, address)
                                    )
                                if (!subject.isNullOrEmpty())
                                    mainCellsList.add(
                                        Cell.Details(R.string.qr_result_subject, subject)
                                    )
                                if (!body.isNullOrEmpty())
                                    mainCellsList.add(
                                        Cell.Details(R.string.qr_result_message, body)
                                    )
                            } else if (!address.isNullOrEmpty())
                                mainCellsList.add(
                                    Cell.Text(address)
                                )
                        }
                        if (mainCellsList.isNotEmpty()) {
                            clickCell = Cell.ActionClick(
                                drawableId = R.drawable.ic_action_email,
                                textId = R.string.qr_action_email
                            )
                        }
                    }

                    is QrCode.Geo -> {
                        title = R.string.brcd_title_geo
                        with(qrCode) {
                            // Coordinates are joined with a comma using Double.toString, so lat
                            // 48.5 and lng 2.25 give "48.5,2.25".
                            mainCellsList.add(
                                Cell.Details(
                                    R.string.qr_result_gps,
                                    "${qrCode.lat},${qrCode.lng}",
                                )
                            )
                        }
                        // The map action is set before the early emit, so both Success values
                        // carry it.
                        clickCell = Cell.ActionClick(
                            drawableId = R.drawable.ic_action_map,
                            textId = R.string.qr_action_map
                        )

                        // A copy of the list goes into section 0 for the early emit; the put at
                        // the end replaces it with the full list.
                        put(0, Cell.Section(titleId = -1, cells = mainCellsList.toList()))

                        // Emits copies of the map and list as they are now: both keep being filled
                        // after this call, and the screen must get lists that no longer change.
                        emit(Resource.Success(CellsDto(title, null, toMap(), clickCell)))

                        // second try with address
                        emit(Resource.Loading(true))

                        // getOrNull turns a failed lookup into null, so a missing address leaves
                        // the cells as they were and emits no Failure.
                        repository.getAddressLine(
                            context = context,
                            lat = qrCode.lat,
                            lon = qrCode.lng
                        ).getOrNull().let {
                            if (it != null && it.isNotEmpty()) {
                                // Inserted at index 0 so the address appears above the coordinates
                                // in the final Success.
                                mainCellsList.add(
                                    0,
                                    Cell.Details(R.string.qr_result_address, it)
                                )
                            }
                        }
                    }

                    is QrCode.Phone -> {
                        title = R.string.brcd_title_phone
                        with(qrCode) {
                            // The number is shown as plain text, and the action is set without
                            // checking whether the number is empty.
                            mainCellsList.add(
                                Cell.Text(number)
                            )
                        }
                        clickCell = Cell.ActionClick(
                            drawableId = R.drawable.ic_action_phone,
                            textId = R.string.qr_action_contact
                        )
                    }

                    is QrCode.Text -> {
                        title = R.string.brcd_title_text
                        // This check covers the !! below. Both branches end with the failure hint;
                        // only a non-empty text also gets the search action.
                        if (!qrCode.text.isNullOrEmpty()) {
                            mainCellsList.add(
                                Cell.Details(R.string.qr_result_common_details, qrCode.text!!)
                            )
                            mainCellsList.add(Cell.Hint(R.string.qr_result_failure_details))
                            clickCell = Cell.ActionClick(
                                drawableId = R.drawable.ic_action_google,
                                textId = R.string.qr_action_search
                            )
                        } else {
                            mainCellsList.add(Cell.Hint(R.string.qr_result_failure_details))
                        }
                    }

                    is QrCode.Url -> {
                        title = R.string.brcd_title_link
                        with(qrCode) {
                            // The title is shown as plain text and the url as a link cell, each
                            // only when non-empty; the browser action needs at least one of them.
                            if (!this.title.isNullOrEmpty())
                                mainCellsList.add(Cell.Text(
                                    this.title
                                ))
                            if (!this.url.isNullOrEmpty()) {
                                mainCellsList.add(Cell.Link(
                                    this.url
                                ))
                            }
                        }
                        if (mainCellsList.isNotEmpty()) {
                            clickCell = Cell.ActionClick(
                                drawableId = R.drawable.ic_action_browser,
                                textId = R.string.qr_action_browser
                            )
                        }
                    }

                    is QrCode.WiFi -> {
                        title = R.string.brcd_title_wifi
                        // SSID, password and encryption type are added without checks, so this
                        // branch always has three cells and always sets the network action.
                        mainCellsList.add(
                            Cell.Details(
                                R.string.qr_result_network,
                                qrCode.ssid,
                            )
                        )
                        mainCellsList.add(
                            Cell.Details(
                                R.string.qr_result_password,
                                qrCode.password,
                            )
                        )
                        mainCellsList.add(
                            Cell.Details(
                                R.string.qr_result_encryption,
                                qrCode.type.type,
                            )
                        )
                        if (mainCellsList.isNotEmpty()) {
                            clickCell = Cell.ActionClick(
                                drawableId = R.drawable.ic_action_wifi,
                                textId = R.string.qr_action_network
                            )
                        }
                    }

                    is QrCode.Product -> {
                        title = R.string.brcd_title_product

                        // The scanned code is the only cell until the lookup returns.
                        mainCellsList.add(
                            Cell.Details(
                                R.string.brcd_result_code,
                                qrCode.code,
                            )
                        )

                        // Held back from the early Success and sent only with the final one.
                        clickCell = Cell.ActionClick(
                            drawableId = R.drawable.ic_action_google,
                            textId = R.string.qr_action_search
                        )

                        put(0, Cell.Section(titleId = -1, cells = mainCellsList.toList()))

                        // The early Success carries no action. The search action only arrives with
                        // the final Success, after the product lookup. Copies, as for Geo.
                        emit(Resource.Success(CellsDto(title, null, toMap(), null)))

                        // second try with parse product data
                        emit(Resource.Loading(true))

                        // items is null when the call failed, so a failure and an empty item list
                        // both take the else branch below.
                        repository.getBarcodeProduct(qrCode.code).let { result ->
                            val qrItem = result.getOrNull()?.items

                            if (!qrItem.isNullOrEmpty()) {
                                // Only the first item is used; any further items are ignored.
                                qrItem.firstOrNull()?.let { item ->
                                    with(item) {
                                        // Each optional field adds a labelled cell only when
                                        // non-empty, in this fixed order after the code cell.
                                        if (!this.title.isNullOrEmpty())
                                            mainCellsList.add(
                                                Cell.Details(
                                                    R.string.brcd_result_product_name,
                                                    this.title
                                                )
                                            )

                                        if (!description.isNullOrEmpty())
                                            mainCellsList.add(
                                                Cell.Details(
                                                    R.string.brcd_result_description,
                                                    description
                                                )
                                            )
                                        if (!brand.isNullOrEmpty())
                                            mainCellsList.add(
                                                Cell.Details(
                                                    R.string.brcd_result_brand,
                                                    brand
                                                )
                                            )
                                        if (!model.isNullOrEmpty())
                                            mainCellsList.add(
                                                Cell.Details(
                                                    R.string.brcd_result_model,
                                                    model
                                                )
                                            )
                                        if (!color.isNullOrEmpty())
                                            mainCellsList.add(
                                                Cell.Details(
                                                    R.string.brcd_result_color,
                                                    color
                                                )
                                            )
                                        if (!size.isNullOrEmpty())
                                            mainCellsList.add(
                                                Cell.Details(
                                                    R.string.brcd_result_size,
                                                    size
                                                )
                                            )
                                        if (!dimension.isNullOrEmpty())
                                            mainCellsList.add(
                                                Cell.Details(
                                                    R.string.brcd_result_dimen,
                                                    dimension
                                                )
                                            )
                                        if (!weight.isNullOrEmpty())
                                            mainCellsList.add(
                                                Cell.Details(
                                                    R.string.brcd_result_wieght,
                                                    weight
                                                )
                                            )
                                        if (!category.isNullOrEmpty())
                                            mainCellsList.add(
                                                Cell.Details(
                                                    R.string.brcd_result_category,
                                                    category
                                                )
                                            )

                                        // Both recorded prices share one currency. A null or empty
                                        // code falls back to "USD", and "eur" becomes "EUR".
                                        val curr = if (!currency.isNullOrEmpty()) currency.uppercase()
                                        else "USD"

                                        lowestRecordedPrice?.let { price ->
                                            mainCellsList.add(
                                                Cell.Details(
                                                    R.string.brcd_result_low_price,
                                                    getPrice(
                                                        price = price,
                                                        currency = curr
                                                    )
                                                )
                                            )
                                        }
                                        highestRecordedPrice?.let { price ->
                                            mainCellsList.add(
                                                Cell.Details(
                                                    R.string.brcd_result_high_price,
                                                    getPrice(
                                                        price = price,
                                                        currency = curr
                                                    )
                                                )
                                            )
                                        }

                                        // first image
                                        image = images?.firstOrNull()

                                        // The offers section is built in its own list. An elid
                                        // adds a first offer pointing at its item page with no
                                        // details or price, and then each offer follows in its
                                        // given order.
                                        mutableListOf<Cell>().let { list ->

                                            if (!elid.isNullOrEmpty()) {
                                                list.add(
                                                    Cell.Offer(
                                                        title = "eBay",
                                                        details = null,
                                                        price = null,
                                                        link = "https://www.ebay.com/itm/$elid"
                                                    )
                                                )
                                            }

                                            // Each offer price uses that offer's own currency,
                                            // with the same "USD" fallback when the code is empty.
                                            offers?.forEach { offer ->
                                                list.add(
                                                    Cell.Offer(
                                                        title = offer.merchant,
                                                        details = offer.availability,
                                                        price = getPrice(
                                                            price = offer.price,
                                                            currency = offer.currency.ifEmpty { "USD" }
                                                                .uppercase()
                                                        ),
                                                        link = offer.link
                                                    )
                                                )
                                            }

                                            // Section 1 is added only when there is at least one
                                            // offer, so the map may hold just key 0.
                                            if (list.isNotEmpty()) {
                                                put(1, Cell.Section(
                                                    titleId = R.string.brcd_result_prices,
                                                    cells = list
                                                ))
                                            }
                                        }
                                    }
                                }
                            } else {
                                // The hint goes into the shared list, so the final Success still
                                // shows the code with it.
                                mainCellsList.add(Cell.Hint(R.string.qr_result_failure_details))
                                (result.exceptionOrNull()?.let {
                                    ExceptionHandler().invoke(it, res)
                                }
                                    ?: Resource.Failure<CellsDto>(message = res.getString(R.string.error_not_found))
                                        )?.let { emit(it) }
                            }
                        }
                    }

                    else -> {}
                }

                // Puts the list itself into section 0 rather than a copy. For Geo and Product this
                // replaces the early copy, so the section now also holds the cells added after the
                // lookup.
                put(0, Cell.Section(titleId = -1, cells = mainCellsList))
            }

            // The final emit for every subtype, including Product after a failed lookup.
            emit(Resource.Success(CellsDto(title, image, resultMap, clickCell)))


        }.catch {
            // Catches exceptions thrown upstream in the body, such as an unknown currency code in
            // getPrice, and ends the flow with an internal error Failure. Exceptions thrown by the
            // collector are not caught here.
            emit(Resource.Failure(message = res.getString(R.string.toast_error_internal), cause = it))
        }.onCompletion {
            // Runs after normal completion and after catch has emitted its Failure. Every
            // collection therefore ends with Loading(false), even for subtypes that never emitted
            // Loading(true).
            emit(Resource.Loading(false))
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Formats with the currency symbol and fraction digits of the device's default locale; for
     * example, 12.5 with "USD" under a US English locale gives "$12.50".
     */
    private fun getPrice(price: Double, currency: String): String =
        NumberFormat.getCurrencyInstance().apply {
            // Currency.getInstance throws IllegalArgumentException for a code that is not in ISO
            // 4217, and that exception ends the flow through catch.
            this.currency = java.util.Currency.getInstance(currency)
        }.format(price)
}
