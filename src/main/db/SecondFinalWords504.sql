-- The database asset that DBAdapter copies on first start (built by tools/build-resources.sh).
-- Three lessons of twelve words; each lesson has three levels of four words, numbered across the
-- lessons (lesson 1: levels 1-3, lesson 2: 4-6, lesson 3: 7-9). Lists in type and synonym are
-- written as the code parses them.
PRAGMA user_version = 4;

CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE tbl_Lesson (
    id INTEGER PRIMARY KEY,
    currentLevelId INTEGER NOT NULL,
    name TEXT NOT NULL,
    progress INTEGER NOT NULL DEFAULT 0,
    count TEXT NOT NULL,
    learned INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE tbl_Word (
    id INTEGER PRIMARY KEY,
    lessonId INTEGER NOT NULL,
    levelId INTEGER NOT NULL,
    word TEXT NOT NULL,
    meaning TEXT NOT NULL,
    type TEXT NOT NULL,
    definition TEXT NOT NULL,
    synonym TEXT NOT NULL,
    pronunciation TEXT NOT NULL,
    testDeadline INTEGER NOT NULL DEFAULT 0,
    isIgnored INTEGER NOT NULL DEFAULT 0,
    isSeen INTEGER NOT NULL DEFAULT 0,
    progress INTEGER NOT NULL DEFAULT 0,
    isLiked INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE tbl_Mem (
    id INTEGER PRIMARY KEY,
    wordId INTEGER NOT NULL,
    english TEXT NOT NULL,
    persian TEXT NOT NULL
);

CREATE TABLE tbl_Intro (
    id INTEGER PRIMARY KEY,
    title TEXT NOT NULL,
    description TEXT NOT NULL,
    icon TEXT NOT NULL,
    titleEn TEXT NOT NULL,
    descriptionEn TEXT NOT NULL
);

CREATE TABLE tbl_Audio (
    id INTEGER PRIMARY KEY,
    wordId INTEGER NOT NULL,
    path TEXT NOT NULL
);

INSERT INTO tbl_Lesson (id, currentLevelId, name, count) VALUES
    (1, 1, '1', '12'),
    (2, 4, '2', '12'),
    (3, 7, '3', '12');

INSERT INTO tbl_Word (id, lessonId, levelId, word, meaning, type, definition, synonym, pronunciation) VALUES
    (1, 1, 1, 'brave', 'شجاع', '[''adj'']', 'showing no fear of danger', '[''brave'', ''bold'', ''fearless'']', '/breɪv/'),
    (2, 1, 1, 'calm', 'آرام', '[''adj'', ''v'']', 'peaceful and not worried', '[''peaceful'', ''still'', ''relaxed'']', '/kɑːm/'),
    (3, 1, 1, 'careful', 'محتاط', '[''adj'']', 'giving attention to avoid mistakes or harm', '[''cautious'', ''watchful'', ''attentive'']', '/ˈkeəfl/'),
    (4, 1, 1, 'decide', 'تصمیم گرفتن', '[''v'']', 'to make a choice', '[''choose'', ''settle'', ''resolve'']', '/dɪˈsaɪd/'),
    (5, 1, 2, 'early', 'زود', '[''adj'', ''adv'']', 'before the usual or expected time', '[''soon'', ''prompt'', ''timely'']', '/ˈɜːli/'),
    (6, 1, 2, 'honest', 'صادق', '[''adj'']', 'telling the truth', '[''truthful'', ''sincere'', ''fair'']', '/ˈɒnɪst/'),
    (7, 1, 2, 'journey', 'سفر', '[''n'']', 'travel from one place to another', '[''trip'', ''voyage'', ''travel'']', '/ˈdʒɜːni/'),
    (8, 1, 2, 'kind', 'مهربان', '[''adj'', ''n'']', 'friendly and willing to help', '[''kind'', ''friendly'', ''caring'']', '/kaɪnd/'),
    (9, 1, 3, 'modern', 'امروزی', '[''adj'']', 'of the present time', '[''new'', ''current'', ''recent'']', '/ˈmɒdn/'),
    (10, 1, 3, 'neighbor', 'همسایه', '[''n'']', 'a person who lives near you', '[''next_door'', ''resident'', ''local'']', '/ˈneɪbər/'),
    (11, 1, 3, 'polite', 'مؤدب', '[''adj'']', 'behaving with good manners', '[''courteous'', ''respectful'', ''well_mannered'']', '/pəˈlaɪt/'),
    (12, 1, 3, 'quiet', 'ساکت', '[''adj'']', 'making little or no noise', '[''silent'', ''hushed'', ''soft'']', '/ˈkwaɪət/'),
    (13, 2, 4, 'borrow', 'قرض گرفتن', '[''v'']', 'to take something and give it back later', '[''take_on_loan'', ''use'', ''rent'']', '/ˈbɒrəʊ/'),
    (14, 2, 4, 'collect', 'جمع کردن', '[''v'']', 'to bring things together', '[''gather'', ''assemble'', ''save'']', '/kəˈlekt/'),
    (15, 2, 4, 'deliver', 'تحویل دادن', '[''v'']', 'to take something to a person or place', '[''bring'', ''hand_over'', ''carry'']', '/dɪˈlɪvər/'),
    (16, 2, 4, 'explain', 'توضیح دادن', '[''v'']', 'to make something clear', '[''describe'', ''clarify'', ''show'']', '/ɪkˈspleɪn/'),
    (17, 2, 5, 'famous', 'مشهور', '[''adj'']', 'known by many people', '[''well_known'', ''popular'', ''celebrated'']', '/ˈfeɪməs/'),
    (18, 2, 5, 'gentle', 'ملایم', '[''adj'']', 'soft and careful', '[''soft'', ''mild'', ''tender'']', '/ˈdʒentl/'),
    (19, 2, 5, 'healthy', 'سالم', '[''adj'']', 'in good physical condition', '[''well'', ''fit'', ''strong'']', '/ˈhelθi/'),
    (20, 2, 5, 'improve', 'بهتر کردن', '[''v'']', 'to make or become better', '[''better'', ''enhance'', ''develop'']', '/ɪmˈpruːv/'),
    (21, 2, 6, 'invite', 'دعوت کردن', '[''v'']', 'to ask someone to come', '[''ask'', ''call'', ''welcome'']', '/ɪnˈvaɪt/'),
    (22, 2, 6, 'narrow', 'باریک', '[''adj'']', 'small from one side to the other', '[''thin'', ''tight'', ''slim'']', '/ˈnærəʊ/'),
    (23, 2, 6, 'offer', 'پیشنهاد دادن', '[''v'', ''n'']', 'to say you will give something', '[''offer'', ''give'', ''propose'']', '/ˈɒfər/'),
    (24, 2, 6, 'repair', 'تعمیر کردن', '[''v'', ''n'']', 'to fix something broken', '[''fix'', ''mend'', ''restore'']', '/rɪˈpeər/'),
    (25, 3, 7, 'accept', 'پذیرفتن', '[''v'']', 'to take or agree to something', '[''take'', ''receive'', ''agree'']', '/əkˈsept/'),
    (26, 3, 7, 'balance', 'تعادل', '[''n'', ''v'']', 'a steady position', '[''stability'', ''evenness'', ''equality'']', '/ˈbæləns/'),
    (27, 3, 7, 'clever', 'باهوش', '[''adj'']', 'quick to learn and understand', '[''smart'', ''bright'', ''quick'']', '/ˈklevər/'),
    (28, 3, 7, 'damage', 'آسیب', '[''n'', ''v'']', 'harm done to something', '[''harm'', ''injury'', ''break'']', '/ˈdæmɪdʒ/'),
    (29, 3, 8, 'eager', 'مشتاق', '[''adj'']', 'wanting very much to do something', '[''keen'', ''willing'', ''excited'']', '/ˈiːɡər/'),
    (30, 3, 8, 'fragile', 'شکننده', '[''adj'']', 'easily broken', '[''delicate'', ''breakable'', ''weak'']', '/ˈfrædʒaɪl/'),
    (31, 3, 8, 'gather', 'گرد آوردن', '[''v'']', 'to come or bring together', '[''collect'', ''assemble'', ''meet'']', '/ˈɡæðər/'),
    (32, 3, 8, 'hurry', 'عجله کردن', '[''v'', ''n'']', 'to move or act quickly', '[''rush'', ''hasten'', ''speed'']', '/ˈhʌri/'),
    (33, 3, 9, 'ancient', 'باستانی', '[''adj'']', 'very old', '[''old'', ''aged'', ''historic'']', '/ˈeɪnʃənt/'),
    (34, 3, 9, 'measure', 'اندازه گرفتن', '[''v'', ''n'']', 'to find the size of something', '[''size'', ''gauge'', ''weigh'']', '/ˈmeʒər/'),
    (35, 3, 9, 'protect', 'محافظت کردن', '[''v'']', 'to keep safe from harm', '[''guard'', ''defend'', ''shield'']', '/prəˈtekt/'),
    (36, 3, 9, 'steady', 'ثابت', '[''adj'']', 'firm and not shaking', '[''stable'', ''firm'', ''constant'']', '/ˈstedi/');

INSERT INTO tbl_Mem (wordId, english, persian) VALUES
    (1, 'The brave firefighter ran into the burning house.', 'آتش‌نشان شجاع به درون خانه در حال سوختن دوید.'),
    (1, 'It was brave of you to tell the truth.', 'گفتن حقیقت کار شجاعانه‌ای از سوی تو بود.'),
    (2, 'The sea was calm this morning.', 'امروز صبح دریا آرام بود.'),
    (2, 'Try to stay calm during the exam.', 'سعی کن در طول امتحان آرام بمانی.'),
    (3, 'Be careful when you cross the street.', 'وقتی از خیابان رد می‌شوی مراقب باش.'),
    (3, 'She is a careful driver.', 'او راننده‌ای محتاط است.'),
    (4, 'We need to decide where to eat tonight.', 'باید تصمیم بگیریم امشب کجا غذا بخوریم.'),
    (4, 'He decided to learn a new language.', 'او تصمیم گرفت یک زبان تازه یاد بگیرد.'),
    (5, 'I wake up early every day.', 'من هر روز زود بیدار می‌شوم.'),
    (5, 'The train arrived ten minutes early.', 'قطار ده دقیقه زودتر رسید.'),
    (6, 'Thank you for your honest answer.', 'از پاسخ صادقانه‌ات سپاسگزارم.'),
    (6, 'An honest man returned the lost wallet.', 'مردی صادق کیف پول گمشده را پس داد.'),
    (7, 'The journey to the village took three hours.', 'سفر به روستا سه ساعت طول کشید.'),
    (7, 'We wished them a safe journey.', 'برایشان سفری بی‌خطر آرزو کردیم.'),
    (8, 'Our teacher is very kind to everyone.', 'معلم ما با همه بسیار مهربان است.'),
    (8, 'It is kind of you to help me.', 'لطف داری که به من کمک می‌کنی.'),
    (9, 'They live in a modern apartment.', 'آن‌ها در آپارتمانی امروزی زندگی می‌کنند.'),
    (9, 'Modern phones can do many things.', 'تلفن‌های امروزی کارهای زیادی انجام می‌دهند.'),
    (10, 'Our neighbor has a friendly dog.', 'همسایه ما سگی مهربان دارد.'),
    (10, 'I borrowed a ladder from my neighbor.', 'نردبانی از همسایه‌ام قرض گرفتم.'),
    (11, 'Please be polite to the guests.', 'لطفاً با مهمان‌ها مؤدب باش.'),
    (11, 'He gave a polite smile.', 'او لبخندی مؤدبانه زد.'),
    (12, 'The library is a quiet place.', 'کتابخانه جای ساکتی است.'),
    (12, 'Please be quiet, the baby is sleeping.', 'لطفاً ساکت باش، بچه خوابیده است.'),
    (13, 'Can I borrow your pen?', 'می‌توانم خودکارت را قرض بگیرم؟'),
    (13, 'She borrowed three books from the library.', 'او سه کتاب از کتابخانه امانت گرفت.'),
    (14, 'My brother collects old coins.', 'برادرم سکه‌های قدیمی جمع می‌کند.'),
    (14, 'The children collected shells on the beach.', 'بچه‌ها در ساحل صدف جمع کردند.'),
    (15, 'The mail is delivered every morning.', 'نامه‌ها هر روز صبح تحویل داده می‌شوند.'),
    (15, 'Can you deliver the package today?', 'می‌توانی بسته را امروز تحویل بدهی؟'),
    (16, 'Can you explain this word to me?', 'می‌توانی این واژه را برایم توضیح بدهی؟'),
    (16, 'The teacher explained the lesson clearly.', 'معلم درس را به روشنی توضیح داد.'),
    (17, 'This city is famous for its gardens.', 'این شهر به خاطر باغ‌هایش مشهور است.'),
    (17, 'She wants to be a famous singer.', 'او می‌خواهد خواننده‌ای مشهور شود.'),
    (18, 'Be gentle with the little kitten.', 'با بچه‌گربه ملایم رفتار کن.'),
    (18, 'A gentle wind was blowing.', 'باد ملایمی می‌وزید.'),
    (19, 'Fresh fruit is healthy food.', 'میوه تازه غذای سالمی است.'),
    (19, 'Walking keeps my grandfather healthy.', 'پیاده‌روی پدربزرگم را سالم نگه می‌دارد.'),
    (20, 'Reading every day will improve your English.', 'هر روز خواندن، انگلیسی تو را بهتر می‌کند.'),
    (20, 'The weather improved in the afternoon.', 'هوا بعدازظهر بهتر شد.'),
    (21, 'We invited our friends to dinner.', 'دوستانمان را به شام دعوت کردیم.'),
    (21, 'Thank you for inviting me.', 'از اینکه مرا دعوت کردی سپاسگزارم.'),
    (22, 'The road is too narrow for a bus.', 'جاده برای اتوبوس بیش از اندازه باریک است.'),
    (22, 'We walked along a narrow path.', 'در امتداد راهی باریک قدم زدیم.'),
    (23, 'He offered me a cup of tea.', 'او یک فنجان چای به من تعارف کرد.'),
    (23, 'The shop offers free delivery.', 'فروشگاه ارسال رایگان پیشنهاد می‌دهد.'),
    (24, 'My father can repair the bicycle.', 'پدرم می‌تواند دوچرخه را تعمیر کند.'),
    (24, 'The roof needs repair.', 'سقف نیاز به تعمیر دارد.'),
    (25, 'Please accept this small gift.', 'لطفاً این هدیه کوچک را بپذیر.'),
    (25, 'She accepted the new job.', 'او کار تازه را پذیرفت.'),
    (26, 'It is hard to keep your balance on ice.', 'حفظ تعادل روی یخ سخت است.'),
    (26, 'Try to find a balance between work and rest.', 'سعی کن میان کار و استراحت تعادل برقرار کنی.'),
    (27, 'That was a clever idea.', 'آن ایده‌ای هوشمندانه بود.'),
    (27, 'The clever student solved the puzzle quickly.', 'دانش‌آموز باهوش معما را به سرعت حل کرد.'),
    (28, 'The storm caused damage to many houses.', 'طوفان به خانه‌های زیادی آسیب زد.'),
    (28, 'Too much sun can damage your skin.', 'آفتاب زیاد می‌تواند به پوستت آسیب بزند.'),
    (29, 'The children were eager to open their presents.', 'بچه‌ها مشتاق بودند هدیه‌هایشان را باز کنند.'),
    (29, 'He is eager to learn.', 'او مشتاق یادگیری است.'),
    (30, 'Be careful, this glass is fragile.', 'مراقب باش، این لیوان شکننده است.'),
    (30, 'The box was marked fragile.', 'روی جعبه نوشته شده بود شکستنی.'),
    (31, 'The family gathered around the table.', 'خانواده دور میز گرد آمدند.'),
    (31, 'We gathered wood for the fire.', 'برای آتش هیزم جمع کردیم.'),
    (32, 'Hurry up, or we will miss the bus.', 'عجله کن، وگرنه به اتوبوس نمی‌رسیم.'),
    (32, 'There is no need to hurry.', 'نیازی به عجله نیست.'),
    (33, 'We visited an ancient castle.', 'از قلعه‌ای باستانی دیدن کردیم.'),
    (33, 'This is an ancient tradition.', 'این رسمی کهن است.'),
    (34, 'Measure the table before you buy it.', 'پیش از خریدن میز، آن را اندازه بگیر.'),
    (34, 'The nurse measured my height.', 'پرستار قدم را اندازه گرفت.'),
    (35, 'A helmet protects your head.', 'کلاه ایمنی از سرت محافظت می‌کند.'),
    (35, 'We must protect the forests.', 'ما باید از جنگل‌ها محافظت کنیم.'),
    (36, 'He walked at a steady pace.', 'او با گام‌هایی ثابت راه می‌رفت.'),
    (36, 'Hold the ladder steady, please.', 'لطفاً نردبان را ثابت نگه دار.');

INSERT INTO tbl_Intro (id, title, description, icon, titleEn, descriptionEn) VALUES
    (1, 'واژه‌های تازه بیاموزید', 'هر درس دوازده واژه کاربردی را با معنی، مثال و تلفظ آموزش می‌دهد.', 'intro1.png',
        'Learn new words', 'Each lesson teaches twelve useful words with their meanings, examples and sounds.'),
    (2, 'با آزمون تمرین کنید', 'آزمون‌های کوتاه و زمان‌دار آموخته‌های شما را می‌سنجند و واژه‌های دشوار را تکرار می‌کنند.', 'intro2.png',
        'Practise with tests', 'Short timed tests check what you have learned and bring back the hard words.'),
    (3, 'پیشرفت خود را دنبال کنید', 'با گذر از مرحله‌ها، رشد هر واژه و هر درس را ببینید.', 'intro3.png',
        'Follow your progress', 'Watch each word and each lesson grow as you move through the levels.'),
    (4, 'واژه‌های دلخواه را نگه دارید', 'واژه‌هایی را که می‌خواهید مرور کنید بپسندید و همه را در یک فهرست بیابید.', 'intro4.png',
        'Keep your favourites', 'Like the words you want to review and find them all in one list.');

-- One to three recordings a word, served by the audio host as <word>_<n>.wav
INSERT INTO tbl_Audio (wordId, path) SELECT id, word || '_1.wav' FROM tbl_Word;
INSERT INTO tbl_Audio (wordId, path) SELECT id, word || '_2.wav' FROM tbl_Word WHERE id % 3 != 1;
INSERT INTO tbl_Audio (wordId, path) SELECT id, word || '_3.wav' FROM tbl_Word WHERE id % 3 = 0;
