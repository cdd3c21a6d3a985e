/*
 * Builds the static content of an "About" screen as an ordered list of four groups: contacts,
 * departments, working hours and the application description. Each group pairs an integer tag and
 * a title read from string resources with a list of items assembled from hard-coded text. An
 * Activity is needed only to resolve those resource strings. The resulting list is kept in an
 * instance field and returned to the caller.
 */
package com.example.libraryApp.About;

import android.app.Activity;

import com.example.libraryApp.R;

import java.util.ArrayList;

/**
 * Holds the tag constants and the list that getFeed fills; the class keeps no other state.
 */
public class AboutFeed {
    /**
     * Starts empty from the constructor and is only appended to by getFeed; the returned reference
     * is this same list object.
     */
    ArrayList<AboutGroup> groups;

    /**
     * Group tags.
     */
    final int TAG_CONTACT     = 1;
    /**
     * The four tags are distinct values 1 to 4, one per group, numbered in the order getFeed adds
     * the groups; they are instance fields rather than static, so they are reachable only through
     * an instance.
     */
    final int TAG_DEPARTMENT  = 2;
    final int TAG_SCHEDULE    = 3;
    final int TAG_APPLICATION = 4;

    /**
     * Allocating the list here means getFeed can add groups without a null check; a fresh instance
     * therefore yields exactly four groups on its first getFeed call.
     */
    public AboutFeed() {
        groups = new ArrayList<AboutGroup>();
    }

    /**
     * @param activity - используется для получения строк из ресурсов
     * @return - список групп, каждая со своим списком элементов
     */
    public ArrayList<AboutGroup> getFeed(Activity activity)
    {
        /* Данные для категории "Контакты" */
        AboutGroup groupContact = new AboutGroup(TAG_CONTACT, activity.getString(R.string.contacts));
        // Each group gets its own item list, attached through setItems once the list is complete.
        ArrayList<AboutItem> contactList = new ArrayList<AboutItem>();

        // For contact items the first argument is the displayed value and the second is a
        // resource-based label; the third and fourth arguments are null and the last is a drawable
        // resource id for the row icon.
        AboutItem itemAddress = new AboutItem("Страна, 000000, г.Городок, ул. Садовая 1",
                activity.getString(R.string.address), null, null, R.drawable.ic_address);
        AboutItem itemFax = new AboutItem("(0000) 10-20-01", activity.getString(R.string.fax),
                null, null, R.drawable.ic_fax);
        AboutItem itemPhone = new AboutItem("(0000) 10-20-01, 10-20-02, 10-20-03",
                activity.getString(R.string.phones), null, null, R.drawable.ic_phone);

        // Items are shown in insertion order, so address, fax and phone appear in that sequence
        // within the group.
        contactList.add(itemAddress);
        contactList.add(itemFax);
        contactList.add(itemPhone);

        // The list is attached before the group is added to the feed, so the group is never
        // exposed with missing items.
        groupContact.setItems(contactList);

        // Group order in the returned list follows the order of these add calls: contacts first,
        // then departments, schedule and application.
        groups.add(groupContact);

        /* Данные для категории "Отделы" */
        AboutGroup groupDepartment = new AboutGroup(TAG_DEPARTMENT,
                activity.getString(R.string.departments));
        // Department items use a different argument layout from contact items, so code that reads
        // AboutItem fields must not assume the same meaning for each position across groups.
        ArrayList<AboutItem> departmentList = new ArrayList<AboutItem>();

        // Here the first argument is the unit or position description, the second is a person's
        // name, the third a phone extension and the fourth an email address; the last argument is
        // 0, where contact items pass a drawable id.
        AboutItem itemDirector = new AboutItem("Директор библиотеки, заслуженный работник культуры РФ",
                "Иванова Мария Петровна", "10-20-01",
                "director@library.example", 0);
        AboutItem itemLibDirector = new AboutItem("Заместитель директора по библиотечной работе",
                "Петрова Ирина Олеговна", "10-20-04", "deputy1@library.example", 0);
        AboutItem itemAHODirector = new AboutItem("Заместитель директора по АХО и безопасности",
                "Сидорова Анна Павловна", "10-20-05", "deputy2@library.example", 0);
        AboutItem itemEconomicDirector = new AboutItem("Заместитель директора по экономическим вопросам",
                        "Кузнецова Людмила Игоревна","10-20-05", "deputy3@library.example", 0);
        AboutItem itemArtDirector = new AboutItem("Заместитель директора по творческому развитию",
                "Орлова Софья Романовна", "10-20-06", "deputy4@library.example", 0);
        AboutItem itemITPolitic =  new AboutItem("Отдел информационной политики (пресс-секретарь руководителя)",
                "Волков Игорь Степанович", "10-20-07", "culture@library.example", 0);
        AboutItem itemAccountant = new AboutItem("Бухгалтерия",
                "Зайцева Лариса Фёдоровна", "10-20-08", "", 0);
        AboutItem itemPublicJurCenter = new AboutItem("Публичный центр правовой и социальной информации",
                "Соколова Галина Денисовна", "10-20-09", "pravo@library.example", 0);
        AboutItem itemCCC = new AboutItem("Центр комплектования и каталогизации",
                "Лебедева Нина Егоровна", "10-20-10", "lingv@library.example", 0);
        AboutItem itemPresidentLib = new AboutItem("Кемеровский региональный центр Президентской библиотеки им. Б.Н.Ельцина",
                "Морозова Алла Борисовна", "10-20-11", "prez@library.example", 0);
        AboutItem itemElectCatalog = new AboutItem("Сектор электронной каталогизации",
                "Новикова Зоя Кирилловна", "10-20-12", "ssk@library.example", 0);
        AboutItem itemCenterCompl = new AboutItem("Центр комплексного обслуживания",
                "Фёдорова Инна Глебовна", "10-20-13", "tex@library.example", 0);
        AboutItem itemDepLangKnowledge = new AboutItem("Отделение гуманитарных знаний (Центр комплексного обслуживания)",
                "Белова Полина Тимуровна", "10-20-14", "ogz@library.example", 0);
        AboutItem itemDepETSN = new AboutItem("Отделение естественнонаучных, технических и сельскохозяйственных знаний (Центр комплексного обслуживания)",
                "Егорова Раиса Львовна", "10-20-13", "pto@library.example", 0);
        AboutItem itemDepITSources =  new AboutItem("Отделение  информационных ресурсов на иностранных языках и языках народов России (Центр комплексного обслуживания)",
                "Громова Дарья Артёмовна", "10-20-15", "ino@library.example", 0);
        AboutItem itemCultureCenter = new AboutItem("Культурно-эстетический Центр (Центр комплексного обслуживания)",
                "Медведева Юлия Семёновна", "10-20-16", "izo@library.example", 0);
        AboutItem itemDepLibreryReg = new AboutItem("Отдел библиотечного краеведения",
                "Калинина Лидия Максимовна", "10-20-03", "krai@library.example", 0);
        AboutItem itemUserReg = new AboutItem("Отдел регистрации пользователей и контроля",
                "Степанова Алёна Юрьевна", "10-20-17", "zapis@library.example", 0);
        AboutItem itemDepIT = new AboutItem("Отдел информационных технологий",
                "Попов Кирилл Ильич", "10-20-18", "it@library.example", 0);
        AboutItem itemCityAbonement = new AboutItem("Отделение \"Городской абонемент\" (Центр комплексного обслуживания)",
                "Никитина Ксения Дмитриевна", "10-20-19", "gorab@library.example", 0);
        AboutItem itemServiceCenter = new AboutItem("Сектор «Сервис-Центр»",
                "Макарова Светлана Леонидовна", "10-20-02", "service@library.example", 0);
        AboutItem itemDepDocument =  new AboutItem("Сектор доставки документов (Отдел библиотечного краеведения)",
                "Захарова Вероника Станиславовна", "10-20-20", "mba@library.example", 0);
        AboutItem itemPublDep = new AboutItem("Издательский отдел",
                "Комарова Эмилия Ростиславовна", "10-20-21", "publishing@library.example", 0);
        AboutItem itemSecureFond =  new AboutItem("Отдел хранения основного фонда",
                "Филиппова Майя Вадимовна", "10-20-22", "storage@library.example", 0);
        AboutItem itemElecSources = new AboutItem("Электронный ресурсный центр",
                "Тарасова Злата Руслановна", "10-20-23", "coai@library.example", 0);
        AboutItem itemCultureCommunications = new AboutItem("Отдел культурно-массовых коммуникаций",
                "Беляева Карина Тимофеевна", "10-20-21", "events@library.example", 0);
        AboutItem itemPrediction = new AboutItem("Отдел прогнозирования и развития библиотечного дела",
                "Ершова Арина Олеговна", "10-20-24", "met@library.example", 0);

        // The 27 add calls fix the display order of the department group; an item that is
        // constructed but not added here will not appear.
        departmentList.add(itemDirector);
        departmentList.add(itemLibDirector);
        departmentList.add(itemAHODirector);
        departmentList.add(itemEconomicDirector);
        departmentList.add(itemArtDirector);
        departmentList.add(itemITPolitic);
        departmentList.add(itemAccountant);
        departmentList.add(itemPublicJurCenter);
        departmentList.add(itemCCC);
        departmentList.add(itemPresidentLib);
        departmentList.add(itemElectCatalog);
        departmentList.add(itemCenterCompl);
        departmentList.add(itemDepLangKnowledge);
        departmentList.add(itemDepETSN);
        departmentList.add(itemDepITSources);
        departmentList.add(itemCultureCenter);
        departmentList.add(itemDepLibreryReg);
        departmentList.add(itemUserReg);
        departmentList.add(itemDepIT);
        departmentList.add(itemCityAbonement);
        departmentList.add(itemServiceCenter);
        departmentList.add(itemDepDocument);
        departmentList.add(itemPublDep);
        departmentList.add(itemSecureFond);
        departmentList.add(itemElecSources);
        departmentList.add(itemCultureCommunications);
        departmentList.add(itemPrediction);

        // Attaching and adding completes the second group, keeping the same attach-then-add order
        // used for contacts.
        groupDepartment.setItems(departmentList);
        groups.add(groupDepartment);

        /* Данные для категории "Режим работы" */
        AboutGroup groupSchedule = new AboutGroup(TAG_SCHEDULE, activity.getString(R.string.schedule));
        // Schedule items reuse the constructor with the unit name first and its hours second,
        // leaving the third and fourth arguments null and the last 0.
        ArrayList<AboutItem> scheduleList = new ArrayList<AboutItem>();

        AboutItem itemReg = new AboutItem("Отдел регистрации пользователей и контроля",
                "10:00 - 20:00", null, null, 0);
        // Hours text may itself contain a newline, for example a weekday range followed by a
        // Friday range on a second line, so the view showing it must allow multi-line text.
        AboutItem itemPres = new AboutItem("Сектор «Сервис – центр»",
                "9:00 - 20:00\n9:00 - 17:30 (пт)", null, null, 0);
        // The title concatenates a heading and eight sub-units, each on its own line and indented
        // with a tab, so one schedule row covers several sub-units sharing the same hours.
        AboutItem itemLangKnowledge = new AboutItem("Центр комплексного обслуживания читателей:\n" +
                "\t Отделение гуманитарных знаний\n" +
                "\t Отделение естественнонаучных, технических и сельскохозяйственных знаний\n" +
                "\t Отделение информационных ресурсов на иностранных языках и языках народов России\n" +
                "\t Отделение «Городской абонемент»\n" +
                "\t Отделение «Культурно-эстетический центр»\n" +
                "\t Медиатека\n" +
                "\t Зал нотно-музыкальной литературы\n" +
                "\t Сектор книжных коллекций",
                "10:00 - 20:00", null, null, 0);
        AboutItem itemRegional = new AboutItem("Отдел библиотечного краеведения",
                "10:00 - 20:00", null, null, 0);
        AboutItem itemLibAbonement = new AboutItem("Межбиблиотечный абонемент и Электронная доставка документов",
                "9:30 - 18:00\n(сб, вс - выходной)", null, null, 0);
        // Like the item above, this title embeds a heading plus two tab-indented sub-lines, giving
        // a three-line label.
        AboutItem itemPredict = new AboutItem("Отдел «Электронный ресурсный центр»\n" +
                "\tЗалы электронных ресурсов*\n" +
                "\tЗал библиотечно-информационных ресурсов  (периодика)",
                "10:00 - 20:00", null, null, 0);
        AboutItem itemPublicity = new AboutItem("Издательский отдел",
                "10:00 - 18:00\n(сб, вс - выходной)", null, null, 0);
        AboutItem itemCulture =  new AboutItem("Отдел культурно-массовых коммуникаций",
                "10:00 - 18:00\n(сб, вс - выходной)", null, null, 0);

        // Eight schedule items are added; display order again follows these calls rather than the
        // order in which the items were constructed.
        scheduleList.add(itemReg);
        scheduleList.add(itemPres);
        scheduleList.add(itemLangKnowledge);
        scheduleList.add(itemRegional);
        scheduleList.add(itemLibAbonement);
        scheduleList.add(itemPredict);
        scheduleList.add(itemPublicity);
        scheduleList.add(itemCulture);

        groupSchedule.setItems(scheduleList);
        groups.add(groupSchedule);

        /* Данные для категории "Приложение" */
        AboutGroup groupApplication = new AboutGroup(TAG_APPLICATION, activity.getString(R.string.application));
        // The application group holds a single item.
        ArrayList<AboutItem> appList = new ArrayList<AboutItem>();

        // The first argument is a title and the second a long multi-line description built by
        // concatenation; the third argument is null, the fourth is a feedback email address, and
        // the last is 0.
        AboutItem aboutApp = new AboutItem(
                "О мобильном приложении «Мобильная библиотека library.example»",
                "Приложение предназначено для пользования мобильной библиотекой и" +
                        " позволяет:\n" +
                        "- осуществлять поиск книг по заданным параметрам;\n" +
                        "- знакомиться с новыми поступлениями в фонд библиотеки;\n" +
                        "- читать последние новости о деятельности библиотеки;\n" +
                        "- пользоваться qr-сканером.\n" +
                        "Для полноценного пользования сервисом необходимо быть пользователем " +
                        "библиотеки и иметь действующий читательский билет.\n" + "\n" +
                        "Мобильное приложение доступно на базе ОС Android. " +
                        "Для установки требуется Android 2.2 (Froyo) или более поздняя версия.\n" +
                        "\n" +
                        "Мы постоянно работаем над расширением функций приложения и отладкой " +
                        "его работы. Свои предложения Вы можете присылать нам на электронную " +
                        "почту.\n",
                null, "feedback@library.example", 0);

        // With one item, the application group's list has size 1.
        appList.add(aboutApp);

        groupApplication.setItems(appList);
        groups.add(groupApplication);

        // Returns the field itself, so a caller that modifies the list also changes the instance's
        // state, and later getFeed calls on the same instance keep appending to it.
        return groups;
    }
}
