package pdf.scanner.editor.cam.pro.backend

/**
 * Constant name, tessName and isoCode are the same three letters in every entry, so valueOf() on a
 * lowercase code and a match on either field pick the same constant. Codes use the terminology
 * forms such as deu, fra, ces and nld, so lookups with ger, fre, cze or dut find nothing. Entries
 * are in alphabetical order, and inserting one shifts the ordinal of every later entry.
 */
enum class RecognizingLanguages(val tessName: String, val isoCode: String) {
    afr("afr", "afr"),              // Afrikaans
    amh("amh", "amh"),              // Amharic
    ara("ara", "ara"),              // Arabic
    asm("asm", "asm"),              // Assamese অসমীয়া
    aze("aze", "aze"),              // Azeri Azərbaycanca آذربايجانجا
    bel("bel", "bel"),              // Belarusian беларуская мова
    ben("ben", "ben"),              // Bengali বাংলা
    bod("bod", "bod"),              // Tibetan
    bos("bos", "bos"),              // Bosnian
    bre("bre", "bre"),              // Breton
    bul("bul", "bul"),              // Bulgarian
    cat("cat", "cat"),              // Catalan, Valencian
    ceb("ceb", "ceb"),              // Cebuano
    ces("ces", "ces"),              // Czech česky, čeština
    chr("chr", "chr"),              // Cherokee
    cos("cos", "cos"),              // Corsican
    cym("cym", "cym"),              // Welsh Cymraeg
    dan("dan", "dan"),              // Danish dansk
    deu("deu", "deu"),              // German Standard Deutsch
    div("div", "div"),              // Divehi
    dzo("dzo", "dzo"),              // Dzongkha
    ell("ell", "ell"),              // Modern Greek
    eng("eng", "eng"),              // English
    /**
     * enm, frm and grc are historical stages of English, French and Greek, kept apart from eng,
     * fra and ell.
     */
    enm("enm", "enm"),              // Middle English
    epo("epo", "epo"),              // Esperanto
    est("est", "est"),              // Estonian eesti, eesti keel
    eus("eus", "eus"),              // Basque euskara
    fao("fao", "fao"),              // Faroese føroyskt, føroyskt mál
    fas("fas", "fas"),              // Persian فارسی fārsi
    fil("fil", "fil"),              // Filipino
    fin("fin", "fin"),              // Finnish suomi, suomen kieli
    fra("fra", "fra"),              // French français
    /**
     * frk is a typeface style rather than a language, per its comment.
     */
    frk("frk", "frk"),              // Fraktur
    frm("frm", "frm"),              // Middle French
    fry("fry", "fry"),              // Western Frisian Frysk
    gla("gla", "gla"),              // Scottish Gaelic
    gle("gle", "gle"),              // Irish Gaeilge
    glg("glg", "glg"),              // Galician Galego
    grc("grc", "grc"),              // Ancient Greek
    guj("guj", "guj"),              // Gujarati
    hat("hat", "hat"),              // Haitian; Haitian Creole Kreyòl ayisyen
    heb("heb", "heb"),              // Hebrew עברית
    hin("hin", "hin"),              // Hindi
    hrv("hrv", "hrv"),              // Croatian hrvatski ; hrvatski jezik
    hun("hun", "hun"),              // Hungarian magyar
    hye("hye", "hye"),              // Armenian
    iku("iku", "iku"),              // Inuktitut ᐃᓄᒃᑎᑐᑦ inuktitut
    ind("ind", "ind"),              // Indonesian bahasa indonesia
    isl("isl", "isl"),              // Icelandic Íslenska , íslensk tunga
    ita("ita", "ita"),              // Italian italiano
    jav("jav", "jav"),              // Javanese
    jpn("jpn", "jpn"),              // Japanese 日本語 (にほんご)
    kan("kan", "kan"),              // Kannada ಕನ್ನಡ
    kat("kat", "kat"),              // Georgian
    kaz("kaz", "kaz"),              // Kazakh қазақ тілі
    khm("khm", "khm"),              // Central Khmer
    kir("kir", "kir"),              // Kirghiz, Kyrgyz кыргызча , кыргыз тили
    /**
     * kmr covers Kurmanji only; no entry stands for Kurdish as a whole.
     */
    kmr("kmr", "kmr"),              // Kurmanji (Kurdish)
    kor("kor", "kor"),              // Korean
    lao("lao", "lao"),              // Lao ລາວ
    lat("lat", "lat"),              // Latin Lingua latīna
    lav("lav", "lav"),              // Latvian latviešu valoda
    lit("lit", "lit"),              // Lithuanian Lietuvių kalba
    ltz("ltz", "ltz"),              // Luxembourgish lëtzebuergesch
    mal("mal", "mal"),              // Malayalam
    mar("mar", "mar"),              // Marathi मराठी
    mkd("mkd", "mkd"),              // Macedonian македонски
    mlt("mlt", "mlt"),              // Maltese Malti
    mon("mon", "mon"),              // Mongolian монгол хэл
    mri("mri", "mri"),              // Maori te reo Māori
    /**
     * msa and swa are macrolanguage codes, each covering several related varieties.
     */
    msa("msa", "msa"),              // Malay bahasa Melayu
    mya("mya", "mya"),              // Burmese
    nep("nep", "nep"),              // Nepali
    nld("nld", "nld"),              // Dutch; Flemish Nederlands ; Vlaams
    nor("nor", "nor"),              // Norwegian norsk
    oci("oci", "oci"),              // Occitan
    ori("ori", "ori"),              // Oriya
    /**
     * Unlike every other entry, osd is a detection mode, not a language, so any list or count
     * built from values() includes it unless it is filtered out.
     */
    osd("osd", "osd"),              // Orientation and script detection
    pan("pan", "pan"),              // Panjabi; Punjabi ਪੰਜਾਬੀ
    pol("pol", "pol"),              // Polish polski
    por("por", "por"),              // Portuguese português
    pus("pus", "pus"),              // Pushto; Pashto پښتو
    que("que", "que"),              // Quechua Qhichwa
    ron("ron", "ron"),              // Romanian; Moldavian; Moldovan română ; limba română
    rus("rus", "rus"),              // Russian русский язык
    san("san", "san"),              // Sanskrit
    sin("sin", "sin"),              // Sinhala; Sinhalese
    slk("slk", "slk"),              // Slovak slovenčina, slovenský jazyk
    slv("slv", "slv"),              // Slovenian slovenski jezik ; slovenščina
    snd("snd", "snd"),              // Sindhi
    spa("spa", "spa"),              // Spanish español; castellano
    sqi("sqi", "sqi"),              // Albanian gjuha shqipe
    srp("srp", "srp"),              // Serbian српски , srpski
    sun("sun", "sun"),              // Sundanese
    swa("swa", "swa"),              // Swahili (macrolanguage) Kiswahili
    swe("swe", "swe"),              // Swedish svenska
    syr("syr", "syr"),              // Syriac
    tam("tam", "tam"),              // Tamil
    tat("tat", "tat"),              // Tatar татар теле , tatar tele
    tel("tel", "tel"),              // Telugu
    tgk("tgk", "tgk"),              // Tajik тоҷикӣ , toçikī , فارسی
    tha("tha", "tha"),              // Thai ไทย
    tir("tir", "tir"),              // Tigrinya ትግርኛ
    ton("ton", "ton"),              // Tonga (Tonga Islands) faka Tonga
    tur("tur", "tur"),              // Turkish Türkçe
    uig("uig", "uig"),              // Uighur, Uyghur Uyƣurqə ; ئۇيغۇرچە
    ukr("ukr", "ukr"),              // Ukrainian українська
    urd("urd", "urd"),              // Urdu اردو
    uzb("uzb", "uzb"),              // Uzbek o'zbek tili
    vie("vie", "vie"),              // Vietnamese Tiếng Việt
    yid("yid", "yid"),              // Yiddish ייִדיש
    /**
     * valueOf() is case-sensitive, so an uppercase code such as ENG throws
     * IllegalArgumentException instead of matching.
     */
    yor("yor", "yor");              // Yoruba Yorùbá

}
