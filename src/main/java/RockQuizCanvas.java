/*
 * A full-screen quiz game for a phone: one canvas object holds all of the game's state. A loop
 * thread calls update to rebuild the screen text and advance the timers, then paintScreen to draw
 * the current screen, at about 50 frames a second. keyPressed changes only state fields (screen,
 * menuLevel, cursor, infoPage, answerIndex and the quiz counters) and raises flags such as
 * startPending or the pending music flags, which the next update acts on. A quiz run draws
 * questions from quizData without repeats, shuffles their answers, scores each choice and shows a
 * feedback page. It stores the best percentage for each difficulty in its own record store.
 */
import com.nokia.mid.ui.DeviceControl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Runnable so this canvas is also the body of its own frame-loop thread; startThread, run and
 * stopThread hand control back and forth only through the thread field.
 */
public final class RockQuizCanvas extends GameCanvas
    implements Runnable {

    /**
     * Host application object, set in the constructor; openUrl and exit pass their requests on to
     * it.
     */
    public Main midlet = null;
    /**
     * Replaced in the constructor once the canvas is full screen. Every draw helper writes through
     * this one Graphics of the off-screen buffer, which run then shows with flushGraphics.
     */
    public Graphics graphics = getGraphics();
    /**
     * Created in init and shared by question selection, answer shuffling and the choice of music
     * track.
     */
    public Random random   = null;
    public DeviceControl deviceControl = null;
    /**
     * Identity token for the frame loop: run keeps looping only while this field still refers to
     * its own thread, so clearing or replacing it ends that loop after the frame in progress.
     */
    public Thread thread = null;
    /**
     * Images are placed by their centre, so drawBackground at (120, 160) centres a picture on the
     * 240 by 320 area that clearScreen fills.
     */
    public final int imageAnchor = Graphics.VCENTER | Graphics.HCENTER;
    /**
     * Text is centred on its x and stands on y as its baseline, so every line drawn at x 120 is
     * centred on screen and the values in rowY are baselines, not tops.
     */
    public final int textAnchor  = Graphics.HCENTER | Graphics.BASELINE;
    /**
     * Target frames per second for the loop in run.
     */
    public int fps = 50; 
    /**
     * Milliseconds per frame, computed once when the field is initialised: 1000 / 50 = 20. run
     * waits out whatever part of these 20 ms a frame did not use; a later change to fps leaves
     * this value as it is.
     */
    public int frameDelay = 1000 / fps; 
    /**
     * Loop counter kept as a field and reused by the clear methods and by the drawing loops in
     * paintScreen instead of a local variable.
     */
    public int loopIndex = 0;
    
    /**
     * Loaded from resource /1 in loadImages; background of the splash screen.
     */
    public Image splashImage = null;
    /**
     * Resource /2; drawn only during splash stage 1, while it slides in from the left.
     */
    public Image startImage = null; 
    /**
     * Resource /3; background of the menu, the text pages and the quiz screen.
     */
    public Image menuImage = null;
    /**
     * Resource /4; drawn over the menu background only on text page 9.
     */
    public Image infoImage = null;
    
    /**
     * Which screen paintScreen, update and keyPressed act on: 0 splash, 1 menu, 2 text page chosen
     * by infoPage, 3 quiz question. It starts at 0, so the game opens on the splash.
     */
    public int screen = 0;
    /**
     * Splash progress: 0 waits 300 ms, 1 slides the start image in, 2 blinks the prompt and
     * accepts FIRE.
     */
    public int splashStage = 0; 
    /**
     * Menu depth: 0 is the main list, 1 is the test setup list with the start row, the question
     * count and the difficulty.
     */
    public int menuLevel = 0;   
    /**
     * Highlighted menu row, an index into menuItems and rowY. keyPressed resets it to 0 on each
     * change of menuLevel, so it does not point past the end of a shorter list.
     */
    public int cursor = 0;      
    /**
     * Text page shown when screen is 2: 0 help, 1 records, 2 authors, 3 about, 4 music list, 5
     * quiz results, 6 leave-quiz confirmation, 7 answer feedback, 8 exit confirmation, 9 info page
     * with the two links. update fills in header, infoLines and the soft key labels from this
     * value.
     */
    public int infoPage = 0;

    
    /**
     * Despite the name, drawImageAt receives this as the x coordinate. The start image enters at x
     * -120 and moves 10 px per update until it is centred at 120, which takes 24 steps.
     */
    public int logoY = -120;
    /**
     * Flipped every 300 ms in splash stage 2 to blink the prompt.
     */
    public boolean blinkOn = true;
    /**
     * Time mark for the splash delays: set at the end of init, again on entering stage 2 and on
     * each blink flip.
     */
    public long lastTick = 0;
    /**
     * Baselines of the ten text rows, 70 to 250 in steps of 20, shared by menu items, text page
     * lines, quiz answers and the debug dump.
     */
    public int[] rowY = new int[10];
    /**
     * Menu title, rebuilt by update on every frame from menuLevel.
     */
    public String title = ""; 
    /**
     * Ten menu rows matching rowY. update clears and refills them every frame, and an empty entry
     * marks the end of the list for cursor movement.
     */
    public String[] menuItems = new String[10];
    
    /**
     * Soft key captions drawn by drawSoftKeys in the bottom corners. update rewrites them each
     * frame for the current menu level or text page. They are labels only: keyPressed decides what
     * the keys do.
     */
    public String leftSoftKey = ""; 
    public String rightSoftKey = ""; 
    /**
     * Text page heading, rebuilt each frame together with infoLines.
     */
    public String header = ""; 
    /**
     * Ten text page lines, one per rowY entry; update blanks them and fills in the lines of the
     * current infoPage.
     */
    public String[] infoLines = new String[10];
    
    /**
     * Small plain font for ordinary rows and soft key labels.
     */
    public final Font plainFont    = Font.getFont(Font.FACE_SYSTEM, 
                                         Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Bold variant used for the highlighted row; its width also sizes the box drawn around that
     * row.
     */
    public final Font selectedFont = Font.getFont(Font.FACE_SYSTEM, 
                                  Font.STYLE_PLAIN | Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * Medium font for titles, headers and the splash status lines.
     */
    public final Font titleFont    = Font.getFont(Font.FACE_SYSTEM,
                                         Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /**
     * Scratch x of the highlighted row's left edge, recomputed before each box is drawn.
     */
    public int textX = 0;

   
    /**
     * Question table. Index 0 of each row holds the position, 0 to 3, of the correct answer as a
     * decimal string. Index 1 holds the question, with an optional underscore where paintScreen
     * breaks it onto a second line. Indexes 2 to 5 hold the four answers in stored order. Only
     * indexes 0 to 5 are read, so any further entries in a row are ignored. The row count, 124,
     * fixes the size of usedQuestions, the range of random picks and the range of debug browsing.
     */
    public String[][] quizData = {
                // 0
                {"2", "Кто и когда создал_группу System of a down?",
                 "Shavo Odadjian, 1992",
                 "Serj Tankian, 1990",
                 "Serj Tankian, 1995",
                 "John Dolmayan, 2000"},
                
                //1
                {"1", "Кто и когда образовал_группу Nirvana?",
                 "Dave Grohl, 1980",
                 "Kurt Kobain, Krist Novoselic, 1987",
                 "Dale Crover, 1993",
                 "Dan Peters, 1998"},
                                                                               
                //2
                {"3", "В каком году и где_образовалась группа Metallica?",
                 "1974, Лос Сантос",
                 "1985, Нью Йорк",
                 "1990, Феникс",
                 "1981, Лос Анджелес"},
                
                //3
                {"0", "Год образования_группы Rammstein",
                 "1994",
                 "1997",
                 "1998",
                 "2001"},
                
                //4
                {"1", "C чем связано название_группы Rammstein?",
                 "Название растения",
                 "Название военной базы в США",
                 "Фантазия Тилля Линдеманна",
                 "Название компьютерной игры"},
                
                //5
                {"1", "В каком году и кем_образована группа AC/DC?",
                 "Dave Evans, 1973",
                 "Malcolm и Angus Young, 1985",
                 "Chris Slade и Phill Rudd, 1989",
                 "Bon Scott, 1998"},
                                                                               
                //6
                {"2", "Кто и когда основал_группу Limp Bizkit?",
                 "Wes Borland, 1990",
                 "John Otto и Fred Durst, 1991",
                 "Fred Durst и Sam Rivers, 1995",
                 "DJ Lethal, 1999"},
                
                //7
                {"3", "Год образования группы_30 Seconds to Mars",
                 "1990",
                 "1994",
                 "1997",
                 "1998"},
                
                //8
                {"0", "Год образования группы_Iron Maiden",
                 "1975",
                 "1983",
                 "1990",
                 "2003"},
                                                                               
                //9
                {"2", "Когда образовалась группа_The Offspring?",
                 "1975",
                 "1976",
                 "1984",
                 "1997"},
                
                //10
                {"1", "Год образования и перевод_названия группы Skillet",
                 "1989, Скелет",
                 "1996, Сковородка",
                 "1997, Скальпель",
                 "2002, Слепок"},
                
                //11
                {"0", "Когда образовалась группа_Three Days Grace?",
                 "1992",
                 "1990",
                 "1995",
                 "1996",
                 "", "", "", "", "", ""},
                                                                               
                //12
                {"2", "Как называлась_Three Days Grace до 1997?",
                 "Underground",
                 "Grace",
                 "Groundswell",
                 "Название не менялось"},
                
                //13
                {"3", "Когда и в какой стране_образована группа HIM?",
                 "1989, США",
                 "1992, Соедин. Королевство",
                 "1993, Польша",
                 "1995, Финляндия"},
                                                                               
                //14
                {"0", "Когда и кем была образована_группа Linkin Park?",
                 "1996, Mike Shinoda",
                 "1993, Rob Bourdon",
                 "1991, Brad Delson",
                 "1998, Mark Wakefield"},
                
                //15
                {"3", "Кто был вокалистом до_Честера в Linkin Park?",
                 "Mike Shinoda",
                 "Rob Bourdon",
                 "Brad Delson",
                 "Mark Wakefield"},
                                                                               
                //16
                {"1", "В каком году образовалась_группа Paramore?",
                 "1999",
                 "2004",
                 "2007",
                 "2009"},
                
                //17
                {"2", "Сколько человек в группе_30 Seconds to Mars?",
                 "6",
                 "2",
                 "3",
                 "5"},
                
                //18
                {"1", "Сколько альбомов_у группы КИНО?",
                 "10",
                 "9",
                 "3",
                 "5"},
                
                //19
                {"2", "Когда группа System of a_Down 'ушла в отпуск'?",
                 "2002",
                 "2004",
                 "2006",
                 "2009"},
                
                //20
                {"2", "Как зовут вокалиста_группы Metallica?",
                 "James Cameron",
                 "James Belushi",
                 "James Hetfield",
                 "James Bond"},
                
                //21
                {"1", "Когда Честер присоединился к_группе Linkin Park?",
                 "1998",
                 "1999",
                 "2004",
                 "2008"},
                
                
                //22
                {"1", "Кто является вокалистом_группы Сплин?",
                 "Александр Масляков",
                 "Александр Васильев",
                 "Александр 1",
                 "Александр Друзь"},
                        
                        
                  //23      
                {"0", "Кто такой_Ларс Ульрих?",
                 "Ударник в группе Metallica",
                 "Ударник соцтруда",
                 "Рэпер",
                 "Никто"},
                
                  //24       
                {"0", "Какая группа написала саундтрек_к фильму 'Железный человек 2'?",
                 "AC/DC",
                 "Iron Maiden",
                 "Linkin Park",
                 "Limp Bizkit"},
                
                  //25       
                {"2", "Какая группа записала кавер_песни Lady Gaga - just dance?",
                 "30 Seconds to Mars",
                 "Scorpions",
                 "Vanilla Sky",
                 "Ляпис Трубецкой"},
                
                  //26       
                {"3", "Какая группа пела нам_про бутылку кефира, полбатона?",
                 "Сплин",
                 "АлисА",
                 "Ария",
                 "Чайф"},
                
                  //27        
                {"2", "На какую песню Depeche Mode_Rammstein записала кавер?",
                 "Useless",
                 "Precious",
                 "Stripped",
                 "Enjoy the Silence"},
                
                  //28       
                {"3", "На какую песню группы КиШ_был снят первый клип?",
                 "Прыгну со скалы",
                 "Ведьма и осёл",
                 "Тень клоуна",
                 "Ели мясо мужики"},
                
                  //29        
                {"1", "Название последнего_альбома Paramore",
                 "All We Know Is Falling",
                 "Brand New Eyes",
                 "A Thousand Suns",
                 "Death Magnetic"},
                
                  //30        
                {"1", "Год выпуска второго_альбома Linkin Park",
                 "2000",
                 "2003",
                 "2008",
                 "2010"},
                
                  //31       
                {"1", "Сколько человек_в группе Slipknot?",
                 "4",
                 "9",
                 "5",
                 "7"},
                 
                  //32
                {"3", "Сколько лет_группе Чайф?",
                 "15",
                 "19",
                 "20",
                 "25"},
                
                  //33
                {"0", "Кто был первым вокалистом_группы Ария?",
                 "Валерий Кипелов",
                 "Артур Беркут", 
                 "Владимир Шахрин",
                 "Юрий Шевчук"},
                
                  //34
                {"0", "Сколько изданных_альбомов у группы ДДТ?",
                 "19",
                 "15",
                 "20",
                 "5"},
                
                  //35
                {"1", "Кто такой_Мэтью Бэллами?",
                 "Ударник Rasmus",
                 "Вокалист Muse",
                 "Гитарист Disturbed",
                 "Ударник Metallica"},
                
                  //36
                {"2", "У какой группы есть песня_First day of my life?",
                 "Skillet",
                 "Linkin Park",
                 "Rasmus",
                 "Rammstein"},
                
                  //37
                {"3", "Сколько лет группе_Depeche Mode?",
                 "15",
                 "20",
                 "25",
                 "30"},
                
                  //38
                {"0", "По песне какой группы была_поставлена опера American Idiot?",
                 "Green day",
                 "Blur",
                 "Metallica",
                 "The Offspring"},
                
                  //39
                {"1", "Членом какой группы_являлся Дэвид Гилмор?",
                 "Beatles",
                 "Pink Floyd",
                 "Megadeth",
                 "Rolling Stones"},
                
                  //40
                {"1", "Название альбома,_выпущенного группой АлисА",
                 "Мягкий знак",
                 "Твердый знак",
                 "Точка",
                 "Запятая"},
                
                  //41
                {"2", "Какая группа была_'пионером' пост-панка?",
                 "Suicide",
                 "Nine Inch Nails",
                 "Sex Pistols",
                 "New Order"},
                
                  //42
                {"3", "В каком стиле произведения_AC/DC, Black Sabbath?",
                 "Rock'n'Roll",
                 "Punk",
                 "Post-Punk",
                 "Heavy-Metal"},
                
                  //43
                {"1", "Кто является вокалистом_группы АлисА?",
                 "Александр Башлачев",
                 "Константин Кинчев",
                 "Виктор Цой",
                 "Юрий Шевчук"},
                
                  //44
                {"2", "Какую группу основал_барабанщик Nirvana?",
                 "The Offspring",
                 "Muse",
                 "Foo Fighters",
                 "Green Day"},
                
                  //45
                {"0", "Кто является вокалистом_группы Green Day?",
                 "B. J. Armstrong",
                 "Paul Thomas",
                 "Rob Burdon",
                 "Jimmi Zero"},
                
                  //46
                {"2", "Кому принадлежит_песня Runaway?",
                 "Metallica",
                 "Limp Bizkit",
                 "Linkin Park",
                 "Rammstein"},
                
                  //47
                {"1", "Самый скандальный_клип Rammstein",
                 "Ich Will",
                 "Pussy",
                 "Ich Tu Dir Weh",
                 "Liebe Ist Fur Alle Da"},
                
                  //48
                {"1", "Название последнего_альбома Limp Bizkit",
                 "Chocolate Starfish",
                 "Gold Cobra",
                 "New Old Songs",
                 "Results May Very"},
                
                  //49
                {"1", "Сколько лет группе Ария?",
                 "15",
                 "25",
                 "30",
                 "32"},
                
                  //50
                {"1", "Кто является вокалистом_группы Телевизор?",
                 "Александр Башлачев",
                 "Михаил Борзыкин",
                 "Сергей Сивицкий",
                 "Александр Беляев"},
                
                  //51
                {"1", "Название последнего альбома_группы Аматори",
                 "Театр Демона",
                 "Инстинкт Обречённых",
                 "Неизбежность",
                 "Мир"},
                
                  //52
                {"1", "Кто является отцом-основателем_русского рока",
                 "Валерий Шелебчук",
                 "Борис Гребенщиков",
                 "Антон Адасинский",
                 "Юрий Шевчук"},
                
                  //53
                {"3", "В каком году в России_разрешили рок-музыку?",
                 "1991",
                 "1985",
                 "1997",
                 "1987"},
                
                  //54
                {"0", "Кого называют 'Мастадонтом'_русского рока?",
                 "Юрия Шевчука",
                 "Вячеслава Бутусова",
                 "Александра Васильева",
                 "Михаила Борзыкина"},
                
                  //55
                {"3", "В каком городе_зародился русский рок?",
                 "В Москве",
                 "В Самаре", 
                 "В Свердловске",
                 "В Петербурге"},
                
                  //56
                {"2", "Кто является режиссёром_фильма 'Рок'?",
                 "Алексей Балабанов",
                 "Сергей Бодров",
                 "Алексей Учитель",
                 "Артемий Троицкий"},
                
                  //57
                 {"0", "Кто является представителем_акустического рока?",
                  "Александр Башлачёв",
                  "Сергей Курёхин",
                  "Илья Лагутенко",
                  "Антон Адасинский"},
                
                   //58
                 {"3", "В каком городе был фестиваль_'Рок над Волгой 2010'?",
                 "Москва",
                 "Саранск",
                 "Свердловск",
                 "Самара"},
                
                //59
                {"0", "Лучший альбом ДДТ_со времён 'Периферии'",
                 "'Это всё'",
                 "'Не стреляй!'",
                 "'Оттепель'",
                 "'Любовь'"},
                
                //60
                {"2", "Настоящая фамилия_Константина Кинчева",
                 "Курылёв",
                 "Зайцев",
                 "Панфилов",
                 "Муратов"},
                
                //61
                {"1", "Какую из групп относят к_Ленинградскому рок-клубу?",
                 "Мумий Тролль",
                 "Телевизор",
                 "Чайф",
                 "Сплин"},
                
                //62
                {"3", "Лидером какой группы_являлся Егор Летов?",
                 "Санкт-Петербург",
                 "Кино",
                 "Калинов мост",
                 "Гражданская оборона"},
                
                //63
                {"2", "Как звали первую женщину_в рок-музыке?",
                 "Диана Арбенина",
                 "Земфира",
                 "Янка Дягилева",
                 "Юлия Чичерина"},
                
                
                //64
                {"0", "Гитаристом какой группы_является Стив Морс?",
                 "Deep Purple",
                 "Kiss",
                 "Beatles",
                 "Stigmata"},
                
                //65
                {"3", "Как изначально называлась_группа Сергея Шнурова?",
                 "Ленинград",
                 "Ночной проспект",
                 "Рубль",
                 "Ухо Ван Гога"},
                
                //66
                {"1", "Дмитрий Ревякин является_лидером группы",
                 "Аматори",
                 "Калинов мост",
                 "АлисА",
                 "Гражданская оборона"},
                
                //67
                {"3", "Первое упоминание о_рок-музыке в России",
                 "1980",
                 "1975",
                 "1976",
                 "1961"},
                
                //68
                {"1", "Кто не был на фестивале_'Панорама-97'?",
                 "Телевизор",
                 "Сплин",
                 "Гулливер",
                 "Аквариум"},
                
                //69
                {"2", "Андрей Макареев - организатор_рок-фестиваля",
                 "Рок-Панорама",
                 "Рок над Волгой",
                 "Сотворение мира",
                 "Нашествие"},

                //70
                {"0", "Где находится легендарный_Ленинградский клуб?",
                 "Ул. Рубинштейна, 13",
                 "Ул. Советская, 34",
                 "Невский проспект",
                 "Ул. Большая Гражданская, 15"},
                
                //71
                {"3", "Лидером какой группы_является Вячеслав Бутусов?",
                 "Пилот",
                 "Наутилус Помпилиус",
                 "Кукрыниксы",
                 "Ю-питер"},
                
                //72
                {"2", "Кому принадлежит песня_'Инвалиды Рока'?",
                 "Майк Науменко",
                 "Найк Борзов",
                 "Сергей Рыженко",
                 "Александр Ф. Скляр"},
                
                //73
                {"0", "В каком году образована_группа Чиж & Co?",
                 "1994",
                 "1993",
                 "1995",
                 "1996"},
                
                //74
                {"3", "Кому принадлежит песня_'Воля и разум'?",
                 "Пилот",
                 "Мастер",
                 "КиШ",
                 "Ария"},
                
                //75
                {"2", "Лидером какой группы_являлся Юрий Хой?",
                 "Бригада-С",
                 "Секрет",
                 "Сектор Газа",
                 "Ленинград"},
                
                //76
                {"1", "Кого не было в фестивале_'Нашествие-2010'?",
                 "Пелагея",
                 "Олег Гаркуша",
                 "ДДТ",
                 "Машина Времени"},
                
                //77
                {"1", "Организаторы фестиваля_'Рок над Волгой'",
                 "М. Башлачёв, А. Макаревич",
                 "Ю. Шевчук, БГ",
                 "А. Макаревич",
                 "С. Намин, БГ"},

                //78
                {"0", "Как зовут критика,_помогавшего Башлачёву?",
                 "А. Троицкий",
                 "А. Вишня",
                 "А. Адасинский",
                 "М. Науменко"},
                
                //79
                {"3", "Группа-исполнитель_поп-рока",
                 "АВИА",
                 "Пикник",
                 "Гулливер",
                 "7Б"},
                
                //80
                {"1", "Кто из рок-музыкантов_ходит на марш несогласных?",
                 "А. Каримов",
                 "М. Борзыкин",
                 "М. Чернов",
                 "С. Шнуров"},
                
                //81
                {"3", "Какая группа организована в_московской рок-лаборатории?",
                 "АлисА",
                 "ДДТ",
                 "Пикник",
                 "Небо и Земля"},
                
                //82
                {"2", "Какую группу запрещали_ещё в 1987 году?",
                 "АлисА",
                 "Гражданская Оборона",
                 "Телевизор",
                 "Пикник"},
                
                //83
                {"1", "Кто исполнял_российский панк?",
                 "Браво",
                 "Автом. Удовлетворители",
                 "БЖК",
                 "Ленинград"},
                
                //84
                {"2", "Кто не являлся участником_фестиваля 'Монстры рока'?",
                 "Metallica",
                 "ДДТ",
                 "Гулливер",
                 "АлисА"},
                
                //85
                {"0", "Из какого города_родом Юрий Шевчук?",
                 "Магадан", 
                 "Уфа",
                 "Москва",
                 "Санкт-Петербург"},
                
                //86
                {"1", "Кому принадлежит альбом_'P.S. I love you'?",
                 "Deep Purple",
                 "Beatles",
                 "Rolling Stones",
                 "Kiss"},
                
                //87
                {"3", "Кому принадлежит альбом_'Твёрдый знак'",
                 "ДДТ",
                 "Телевизор",
                 "Ария",
                 "АлисА"},
                
                //88
                {"1", "Самая крупная стена_памяти Виктора Цоя",
                 "В Ростове-на-Дону",
                 "В Москве",
                 "В Санкт-Петербурге",
                 "В Самаре"},
                
                 //89
                {"3", "Кого называют_'Вторым Высоцким'?",
                "Виктора Цоя",
                "Бориса Гребенщикова",
                "Егора Летова",
                "Александра Башлачёва"},
                
                //90
                {"2", "Как зовут лидера_группы Аукцион?",
                 "В. Шелебчук",
                 "А. Адасинский",
                 "О. Гаркуша",
                 "А. Шуб"},
                
                //91
                {"0", "Лидером какой группы_является Майк Науменко",
                 "Зоо Парк",
                 "Браво",
                 "Бригада С",
                 "Разные Люди"},
                
                //92
                {"2", "Какой группе принадлежит песня_'I was made for lovin you'?",
                 "AC/DC",
                 "Led Zepellin",
                 "Kiss",
                 "Queen"},
                
                //93
                {"0", "Кто является вокалистом_Guns N' Roses?",
                 "Эксл Роуз",
                 "Джеймс Хэтфилд",
                 "Честер Беннингтон",
                 "Пол Стэнли"},
                
                //94
                {"1", "Название первого_альбома Muse",
                 "Hybrid Theory",
                 "Showbiz",
                 "The Resistance",
                 "Kill 'em All"},
                
                //95
                {"2", "Самый первый клип_группы Ляпис Трубецкой",
                 "Ау",
                 "Африка",
                 "Ты кинула",
                 "Керчь"},
                
                //96
                {"1", "Название последнего_альбома ДДТ",
                 "Просвистела",
                 "Прекрасная любовь",
                 "Дерьмонтин",
                 "Кочегарка"},
                
                //97
                {"0", "Членом какого сайд-проекта_является Майк Шинода?",
                 "Fort Minor",
                 "Dead by Sunrise",
                 "Gorillaz",
                 "Limp Bizkit"},
                
                //98
                {"2", "Членом какого сайд-проекта_является Честер Беннингтон?",
                 "Stone Sour",
                 "Fort Minor",
                 "Dead by Sunrise",
                 "Limp Bizkit"},
                
                //99
                {"0", "Кто основал группу Stone Sour?",
                 "Кори Тейлор",
                 "Пол Грей",
                 "Марти Смит",
                 "Брюс Свинк"},
                
                //100
                {"2", "В каком альбоме Paramore_есть песня Playing God?",
                 "All We Know Is Falling",
                 "Riot",
                 "Brand New Eyes",
                 "A Thousand Suns"},
                
                //101
                {"2", "Альбом какой группы занял_первое место в Billboard 50?",
                 "Linkin Park",
                 "30 Seconds To Mars",
                 "Nickelback",
                 "Slipknot"},
                
                //102
                {"1", "Какая группа выпустила_альбом 'Diamond Eyes'?",
                 "Limp Bizkit",
                 "Deftones",
                 "Stone Sour",
                 "Metallica"},
                
                //103
                {"2", "Кто является вокалистом_группы Deftones?",
                 "Чи Чэн",
                 "Роб Бурдон",
                 "Чино Морено",
                 "Шаво Одаджян"},
                
                //104
                {"3", "Какой группе посвящена_последняя часть Rock Band?",
                 "Linkin Park",
                 "Aerosmith",
                 "Metallica",
                 "Green Day"},
                
                //105
                {"2", "Сколько лет_группе Би-2?",
                 "10",
                 "15",
                 "25",
                 "30"},
                
                //106
                {"0", "Кто такой Кит Ричардс?",
                 "Гитарист",
                 "Барабанщик",
                 "Вокалист",
                 "Бас-гитарист"},
                
                //107
                {"2", "Сколько всего клипов_у System of a Down?",
                 "5",
                 "8",
                 "11",
                 "12"},
                
                //108
                {"1", "Сколько человек играет_в группе Чайф?",
                 "5",
                 "4",
                 "6",
                 "7"},
                
                //109
                {"0", "Название первого альбома_группы Sum 41",
                 "All Killer No Filler",
                 "Underclass Hero",
                 "Chuck",
                 "Kill 'em All"},
                
                //110
                {"1", "В какой группе пел_Честер Беннингтон?",
                 "Green Day",
                 "Grey Daze",
                 "Dead By Sunrise",
                 "Fort Minor"},
                
                //111
                {"2", "В каком году образовалась_группа Ляпис Трубецкой?",
                 "1985",
                 "1986",
                 "1990",
                 "1996"},
                
                //112
                {"2", "Кто такой_Деймон Албарн?",
                 "Вокалист Nickelback",
                 "Гитарист Foo Fighters",
                 "Вокалист Blur",
                 "Художник"},
                
                //113
                {"1", "Сколько раз 30 Seconds to Mars_приезжали в Россию в 2010?",
                 "1",
                 "2",
                 "3",
                 "0"},
                
                //114
                {"0", "На какую песню М. Джексона_Fall Out Boy сделали кавер?",
                 "Beat it",
                 "Billie Jean",
                 "Stranger In the Moscow",
                 "Smooth Criminal"},
                
                //115
                {"2", "Какая группа выпустила_синглы 'Sing', 'Na Na Na'?",
                 "Bullet for My Valentine",
                 "Evanescene",
                 "My Chemical Romance",
                 "Fall Out Boy"},
                
                //116
                {"3", "Когдв Green Day выпустила_альбом 'American Idiot'?",
                 "1994",
                 "2001",
                 "2002",
                 "2004"},
                
                //117
                {"2", "Какая из этих групп_существует по сей день?",
                 "Кино",
                 "Xero",
                 "AC/DC",
                 "Nirvana"},
                
                //118
                {"3", "Какие две группы_выступают в масках?",
                 "Slipknot и Linkin park",
                 "Hollywood Undead и AC/DC",
                 "Slipknot и Metallica",
                 "Slipknot и Hollywood Undead"},
                
                //119
                {"2", "Год образования группы_Bullet for my Valentine",
                 "1995",
                 "1996",
                 "1998",
                 "1999"},
                
                //120
                {"0", "Первый альбом группы_Bullet for my Valentine",
                 "The Poison",
                 "Hybrid Theory",
                 "Kill 'em All",
                 "Fever"},
                
                //121
                {"1", "Сколько всего альбомов_у Rammstein?",
                 "4",
                 "6",
                 "8",
                 "12"},
                
                //122
                {"2", "Где образовалась группа_My Chemical Romance?",
                 "Лос-Анджелес",
                 "Нью-Йорк",
                 "Нью-Джерси",
                 "Феникс"},
                
                //123
                {"0", "В каком городе родился_Честер Беннингтон?",
                 "Феникс",
                 "Лос Сантос",
                 "Нью-Йорк",
                 "Лос Анджелес"}
    };
    
    /**
     * Row of quizData on screen. In normal play nextQuestion picks it at random; in the
     * all-questions mode it advances by one.
     */
    public int questionIndex = 0;
    /**
     * Highlighted answer row, 0 to 3. UP and DOWN move it, and FIRE or the left soft key judges it
     * against correctIndex.
     */
    public int answerIndex = 0;
    /**
     * Answers scored as right in the current run; together with answeredCount it gives the result
     * percentage.
     */
    public int correctCount = 0;  
    /**
     * Questions finished in the current run, whether answered or timed out; the run ends once it
     * reaches questionCount.
     */
    public int answeredCount = 0; 
    /**
     * Row at which the correct answer is displayed. In normal play this is its place in
     * shuffledAnswers, kept in step by shuffleAnswers; in the all-questions mode it is its stored
     * place.
     */
    public int correctIndex = 0;  
    /**
     * Questions per run, changed in steps of 5 between 30 and 70 on the test setup menu.
     */
    public int questionCount = 30;
    /**
     * One flag per quizData row, set when nextQuestion picks that row so a run does not repeat a
     * question; cleared at the start of each run.
     */
    public boolean[] usedQuestions = new boolean[quizData.length];
    /**
     * Moment the last answer was judged; update keeps the feedback page up for 1500 ms after it.
     */
    public long feedbackTime = 0; 
    /**
     * Result of the last judged question; it picks the feedback text and colours page 7 green or
     * red.
     */
    public boolean lastAnswerCorrect = false;
    /**
     * When set, questions run in table order with their answers unshuffled, and the quiz screen
     * shows the index and the correct position.
     */
    public boolean allQuestionsMode = false; 
    /**
     * When set, paintScreen replaces the frame with a state dump, and LEFT and RIGHT browse
     * quizData through debugIndex.
     */
    public boolean debugMode = false; 
    /**
     * Raised by a judged or timed-out answer; the next update consumes it by switching to feedback
     * page 7.
     */
    public boolean startPending = false; 
    /**
     * Counter that flips allQuestionsMode when update sees it at 5.
     */
    public int modeKeyCount = 0; 
    /**
     * Page to return to when the right soft key leaves info page 9.
     */
    public int savedInfoPage = 0;        
    /**
     * Best percentages for the three timed levels, read from the record stores in init and again
     * after each finished run.
     */
    public int easyRecord = 0;           
    public int mediumRecord = 0;         
    public int hardRecord = 0;           
    /**
     * The current question's four answers in display order, filled by nextQuestion and reordered
     * by shuffleAnswers.
     */
    public String[] shuffledAnswers = new String[4]; 
    /**
     * Level captions indexed by difficulty.
     */
    public String[] difficultyNames = new String[4]; 
    /**
     * 0 is practice, with no timer and no record; 1 to 3 get 40, 20 or 10 thousand in
     * setTimeLimit. Starts at 2 and is moved by LEFT and RIGHT on the setup menu.
     */
    public int difficulty = 2; 
    /**
     * Countdown for the current question. tickTimer lowers it by 43 on each quiz-screen update,
     * and it is shown as a raw number.
     */
    public int timeLeft = 0; 
    /**
     * Marks that the last question was lost to the timer, so page 7 shows the time-out text;
     * cleared when the feedback page ends.
     */
    public boolean timeExpired = false; 
    /**
     * quizData row shown by the debug dump, kept between 0 and quizData.length - 1 by LEFT and
     * RIGHT.
     */
    public int debugIndex = 0; 
    /**
     * Correct position of the debug row, parsed afresh on each debug paint.
     */
    public int debugAnswer = 0;
    /**
     * Single MIDI player; playIntroMusic and playQuizMusic close it and build a new one for the
     * chosen track.
     */
    public Player player = null; 
    /**
     * Last chosen intro track (0 or 1) and quiz track (0 to 3), shown only in the debug dump.
     */
    public int introTrack = 0; 
    public int gameTrack = 0;  
    /**
     * Music requests raised in keyPressed and carried out at the end of the next update, after the
     * screen change they go with.
     */
    public boolean pendingIntroMusic = false; 
    public boolean pendingQuizMusic = false;  

    /**
     * Sound switch toggled with # on the splash. When it is off, neither music flag is raised and
     * both play methods do nothing.
     */
    public boolean soundOn = true; 

    /**
     * Builds the canvas for the given host and runs init; the frame loop itself starts later, from
     * showNotify.
     */
    public RockQuizCanvas(Main hostMidlet) {
        // false keeps key events flowing to keyPressed, game keys included; true would suppress
        // them for the game keys.
        super(false); 
        midlet = hostMidlet;
        setFullScreenMode(true); 
        // Field initialisers ran before this body, so the first Graphics was taken before the
        // switch to full screen; taking it again here gets one for the canvas as it now is.
        graphics = getGraphics();
        init();
    }

    /**
     * Prepares everything the first update and paint need: the random source, images, blank text
     * arrays, row positions, question flags, level names, the first music player and the stored
     * records. lastTick is set last, so the 300 ms splash delay is measured from the end of this
     * setup.
     */
    private void init() {
        random = new Random();
        // Sets device light 0 to level 100, the top of the 0 to 100 range of the Nokia light API.
        DeviceControl.setLights(0, 100);
        try {
            // Only an IOException is caught here; it is printed and setup goes on with whatever
            // images did load.
            loadImages();
        } catch (IOException e) {
            e.printStackTrace();
        }
        clearMenuItems();
        clearInfoLines();
        initRowY();
        clearUsedQuestions();
        initDifficultyNames();
        initPlayer(); 
        // A missing record store reads as 0, so a fresh install shows 0% for every level.
        easyRecord = loadRecord("RockRecord1");
        mediumRecord = loadRecord("RockRecord2");
        hardRecord = loadRecord("RockRecord3");
        lastTick = System.currentTimeMillis();
    }

    /**
     * Images are read from resources /1 to /4 in that order, so a failure on one leaves it and the
     * later ones unset.
     */
    private void loadImages() throws IOException {
        splashImage = Image.createImage(
                this.getClass().getResourceAsStream("/1"));
        startImage = Image.createImage(
                this.getClass().getResourceAsStream("/2"));
        menuImage = Image.createImage(
                this.getClass().getResourceAsStream("/3"));
        infoImage = Image.createImage(
                this.getClass().getResourceAsStream("/4"));
    }

    /**
     * Blanks all ten menu rows, so entries from a longer list do not linger when update builds a
     * shorter one.
     */
    private void clearMenuItems() {
        for (loopIndex = 0; loopIndex < menuItems.length; loopIndex++) {
            menuItems[loopIndex] = "";
        }
    }

    /**
     * Marks every question unused. It runs at the start of each run, so questions may come back in
     * a later run but not within one.
     */
    private void clearUsedQuestions() {
        loopIndex = 0;
        while (loopIndex < usedQuestions.length) {
            usedQuestions[loopIndex] = false;
            loopIndex++;
        }
    }
    
    /**
     * Blanks all ten text lines before update writes the lines of a page.
     */
    private void clearInfoLines() {
        loopIndex = 0;
        while (loopIndex < infoLines.length) {
            infoLines[loopIndex] = "";
            loopIndex++;
        }
    }

    /**
     * Index matches difficulty: 0 is practice and 1 to 3 are rising levels; records exist for 1 to
     * 3 only.
     */
    private void initDifficultyNames() {
        difficultyNames[0] = "Тренировка";
        difficultyNames[1] = "Легко";
        difficultyNames[2] = "Средне";
        difficultyNames[3] = "Сложно";
    }

    /**
     * Ten baselines 20 px apart from 70 to 250; the title rows at 25 and 45 and the soft key row
     * at 316 lie outside them.
     */
    private void initRowY() {
        rowY[0] = 70;
        rowY[1] = 90;
        rowY[2] = 110;
        rowY[3] = 130;
        rowY[4] = 150;
        rowY[5] = 170;
        rowY[6] = 190;
        rowY[7] = 210;
        rowY[8] = 230;
        rowY[9] = 250;               
    }    
       
    /**
     * Creates and prefetches the intro track without starting it. The first request to play music
     * closes this player and builds a new one. Failures are swallowed.
     */
    private void initPlayer() { 
        try { 
            player = Manager.createPlayer(this.getClass()
                    .getResourceAsStream("/b.mid"), "audio/midi"); 
            player.prefetch(); 
        } catch (Exception e) {
        }
    }
    
    /**
     * Draws the whole frame for the current screen into the off-screen buffer, starting from black
     * each time. Apart from the scratch fields textX, loopIndex and debugAnswer, it only reads
     * state.
     */
    private void paintScreen() {
        clearScreen();
        switch (screen) {
            /*****  SPLASH ***********************/
            case 0:
                // Splash text goes over the picture. The sound lines follow soundOn, so a # press
                // shows on the next frame.
                drawBackground(splashImage);
                graphics.setColor(0xEEEEEE);
                graphics.setFont(plainFont);
                drawText("03.02.2011", 120, 20);
                drawText("MONSTER Engine v2.0", 120, 40);
                drawText("для partner-one.example и PartnerTwo", 120, 60);
                if (soundOn) { 
                    drawText("Нажмите #, чтобы выкл. звук", 120, 80); 
                } else { 
                    drawText("Нажмите #, чтобы вкл. звук", 120, 80);    
                }               
    
                graphics.setColor(0xEEEEEE);
                graphics.setFont(titleFont);
                  if (soundOn) { 
                     drawText("Звук включен", 120, 245); 
                  } else { 
                     drawText("Звук выключен", 120, 245); 
                   }                   
    
                // The prompt appears only in stage 2 and only on frames where blinkOn is set,
                // which gives a 300 ms on, 300 ms off blink.
                if (splashStage == 2 && blinkOn) {
                    graphics.setColor(0xEEEEEE);
                    graphics.setFont(titleFont);
                    drawText("НАЖМИТЕ 5", 120, 270);
                }
                // Only during the slide: logoY is the moving x, and y stays at 265.
                if (splashStage == 1) {
                    drawImageAt(startImage, logoY, 265);
                }
                break;

            /****** MENU ********************/
            case 1: 
                drawBackground(menuImage);
                graphics.setColor(0xE2FFF3);
                graphics.setFont(titleFont);
                drawText(title, 120, 25);
                graphics.setColor(0x8EA099);
                graphics.setFont(plainFont);
                // Non-selected rows are drawn first in the dim colour and the selected row is
                // skipped. It is drawn once afterwards, bright and bold.
                for (loopIndex = 0; 
                        loopIndex < menuItems.length; loopIndex++) {
                    if (loopIndex != cursor) {
                        drawText(menuItems[loopIndex], 120, rowY[loopIndex]);
                    }                    
                }
                graphics.setColor(0xE2FFF3);
                graphics.setFont(selectedFont);
                drawText(menuItems[cursor], 120, rowY[cursor]);

                // On the test setup menu, rows 1 (question count) and 2 (difficulty) get left and
                // right arrows because LEFT and RIGHT change them. The arrows are bright on the
                // row under the cursor and dim otherwise.
                switch (menuLevel) {
                    case 1:
                        switch (cursor) {
                            case 1:
                                graphics.setColor(0xE2FFF3);
                                graphics.setFont(plainFont);
                                break;
                            default:
                                graphics.setColor(0x8EA099);
                                graphics.setFont(plainFont);
                        }                        
                        drawArrows(rowY[1]);
                }
                switch (menuLevel) {
                    case 1:
                        switch (cursor) {
                            case 2:
                                graphics.setColor(0xE2FFF3);
                                graphics.setFont(plainFont);
                                break;
                            default:
                                graphics.setColor(0x8EA099);
                                graphics.setFont(plainFont); 
                        }                        
                        drawArrows(rowY[2]);
                }                

                graphics.setColor(0xE2FFF3);
                graphics.setFont(plainFont);
                // Box around the highlighted row: textX is the left edge of the centred text, and
                // 240 - textX mirrors it on the right. For an item 60 px wide, textX is 120 - 30 =
                // 90 and the box runs from 87 to 153. Vertically it spans 13 px above to 4 px
                // below the baseline, which is 57 to 74 on row 0.
                textX = 120 - selectedFont.stringWidth(
                                       menuItems[cursor]) / 2;
                graphics.drawLine(textX - 3, rowY[cursor] - 13, 
                                  240 - textX + 3, rowY[cursor] - 13);
                graphics.drawLine(textX - 3, rowY[cursor] + 4, 
                                  240 - textX + 3, rowY[cursor] + 4);
                graphics.drawLine(textX - 3, rowY[cursor] - 13, 
                                  textX - 3, rowY[cursor] + 4);
                graphics.drawLine(240 - textX + 3, rowY[cursor] - 13, 
                                  240 - textX + 3, rowY[cursor] + 4);
                drawSoftKeys();
                break;
            
            /***** TEXT ********************/
            case 2:
                drawBackground(menuImage);
                // Page 9 lays its own picture over the menu background.
                if (infoPage == 9) {
                    drawBackground(infoImage);
                }
                graphics.setColor(0xE2FFF3);
                graphics.setFont(titleFont);
                drawText(header, 120, 25);
                graphics.setColor(0xE2FFF3);                
                // Feedback page 7 colours its single line green for a right answer and red
                // otherwise, timeouts included.
                if (infoPage == 7) {
                    if (lastAnswerCorrect) {
                        graphics.setColor(0x00FF00); 
                    } else {
                        graphics.setColor(0xFF0000); 
                    }
                }
                graphics.setFont(plainFont);
                for (loopIndex = 0; loopIndex < infoLines.length; loopIndex++) {
                    drawText(infoLines[loopIndex], 120, rowY[loopIndex]);
                }
                drawSoftKeys();
                break;

             /******** QUIZ ************************/
            case 3: 
                drawBackground(menuImage);
                graphics.setColor(0xE2FFF3);
                graphics.setFont(plainFont);
                // An underscore splits the question into a line at y 25 and a line at y 45, and
                // the underscore itself is dropped; "A_B" draws "A" above "B".
                if (quizData[questionIndex][1].indexOf('_') == - 1) {
                    drawText(quizData[questionIndex][1], 120, 25); 
                } else {
                    int underscorePos = quizData[questionIndex][1].indexOf('_');
                    drawText(quizData[questionIndex][1].substring(0, underscorePos), 120, 25);
                    drawText(quizData[questionIndex][1].substring(underscorePos + 1), 120, 45);
                }                
                // The all-questions mode lists the answers straight from quizData in stored order,
                // while normal play lists shuffledAnswers. That is why correctIndex means a stored
                // position in one mode and a shuffled one in the other.
                if (allQuestionsMode) {
                    graphics.setColor(0x8EA099);
                    graphics.setFont(plainFont);
                    if (answerIndex != 0) {
                        drawText(quizData[questionIndex][2], 120, rowY[0]);
                    }
                    if (answerIndex != 1) {
                        drawText(quizData[questionIndex][3], 120, rowY[1]);
                    }
                    if (answerIndex != 2) {
                        drawText(quizData[questionIndex][4], 120, rowY[2]);
                    }
                    if (answerIndex != 3) {
                        drawText(quizData[questionIndex][5], 120, rowY[3]);
                    }
                    graphics.setColor(0xE2FFF3);
                    graphics.setFont(selectedFont);
                    drawText(quizData[questionIndex][
                                    answerIndex + 2], 120, rowY[answerIndex]);
                } else {
                    graphics.setColor(0x8EA099);
                    graphics.setFont(plainFont);
                    if (answerIndex != 0) {
                        drawText(shuffledAnswers[0], 120, rowY[0]);
                    }
                    if (answerIndex != 1) {
                        drawText(shuffledAnswers[1], 120, rowY[1]);
                    }
                    if (answerIndex != 2) {
                        drawText(shuffledAnswers[2], 120, rowY[2]);
                    }
                    if (answerIndex != 3) {
                        drawText(shuffledAnswers[3], 120, rowY[3]);
                    }
                    graphics.setColor(0xE2FFF3);
                    graphics.setFont(selectedFont);
                    drawText(shuffledAnswers[answerIndex], 120, rowY[answerIndex]);
                }
                graphics.setColor(0xE2FFF3);
                graphics.setFont(plainFont);
                // Same box as on the menu, sized from shuffledAnswers at the highlighted row.
                textX = 120 - selectedFont.stringWidth(
                                      shuffledAnswers[answerIndex]) / 2;
                graphics.drawLine(textX - 3, rowY[answerIndex] - 13, 
                                  240 - textX + 3, rowY[answerIndex] - 13);
                graphics.drawLine(textX - 3, rowY[answerIndex] + 4, 
                                  240 - textX + 3, rowY[answerIndex] + 4);
                graphics.drawLine(textX - 3, rowY[answerIndex] - 13, 
                                  textX - 3, rowY[answerIndex] + 4);
                graphics.drawLine(240 - textX + 3, rowY[answerIndex] - 13, 
                                  240 - textX + 3, rowY[answerIndex] + 4);
                graphics.setColor(0xE2FFF3);
                graphics.setFont(plainFont);
                // The quiz screen labels the soft keys itself, because update does not set
                // leftSoftKey and rightSoftKey for screen 3.
                drawText("Выбор", 30, 316);
                drawText("Меню", 210, 316);

                graphics.setColor(0xE2FFF3);
                // Progress counter of answeredCount + 1 over questionCount, so the first question
                // of a 30-question run reads 1/30.
                if (!allQuestionsMode) { 
                   drawText(new StringBuffer().append(answeredCount + 1)
                            .append("/")
                            .append(questionCount).toString(), 120, 316);
                } else {
                   // The all-questions counter shows the table index and the table size, with the
                   // correct row after R on the line above.
                   drawText(new StringBuffer().append(questionIndex)
                            .append("/NM/")
                            .append("All/")
                            .append(usedQuestions.length).toString(), 120, 316);                    
                    drawText(new StringBuffer().append("R")
                            .append(correctIndex).toString(), 120, 296); 
                }
                // Practice has no timer, so the countdown is hidden at difficulty 0.
                if (difficulty != 0) { 
                   drawText(String.valueOf(timeLeft), 120, 256);
                } 
                break;
        }
            /*********** DEBUG ***************************/
            if (debugMode) {
                // When debugMode is set, the screen just drawn is wiped and replaced by a dump of
                // the navigation state, the music track numbers, the table size and the question
                // at debugIndex with its answers. debugAnswer is parsed from column 0 of that row
                // on every frame.
                debugAnswer = Integer.valueOf(quizData[debugIndex][0]);
                clearScreen();
                graphics.setColor(0x26FF);
                graphics.setFont(selectedFont);
                drawText("Debug Mode", 120, rowY[0]);
                drawText(new StringBuffer().append("gM=")
                        .append(screen).append(", ")
                        .append("sM=")
                        .append(splashStage).append(" ,")                       
                        .append("mM=")
                        .append(menuLevel).append(" ,")
                        .append("mS=")
                        .append(cursor).append(" ,")
                        .append("tM=")
                        .append(infoPage).toString(), 120, rowY[1]);
                drawText(new StringBuffer().append("player=")
                        .append(introTrack).append(",")
                        .append(gameTrack).toString(), 120, rowY[2]);
                drawText(new StringBuffer().append("testingS.l=")
                        .append(quizData.length).toString(), 120, rowY[3]);
                drawText(new StringBuffer().append("currNNM=")
                        .append(debugIndex).toString(), 120, rowY[4]);
                graphics.setColor(0xE2FFF3);
                graphics.setFont(plainFont);
                if (quizData[debugIndex][1].indexOf('_') == - 1) {
                    drawText(quizData[debugIndex][1], 120, rowY[5]);
                } else {
                    int underscorePos = quizData[debugIndex][1].indexOf('_');
                    drawText(quizData[debugIndex][1].substring(
                                                   0, underscorePos), 120, rowY[5]);
                    drawText(quizData[debugIndex][1].substring(
                                                   underscorePos + 1), 120, rowY[6]);
                }                
                // The four answers go on rowY[7], rowY[8], rowY[9] and rowY[9] + 20 = 270. Each is
                // skipped here if it is the correct one, which is then drawn in the highlight
                // colour.
                if (debugAnswer != 0) {
                    drawText(quizData[debugIndex][2], 120, rowY[7]);
                }
                if (debugAnswer != 1) {
                     drawText(quizData[debugIndex][3], 120, rowY[8]);
                }
                if (debugAnswer != 2) {
                    drawText(quizData[debugIndex][4], 120, rowY[9]);
                }
                if (debugAnswer != 3) {
                    drawText(quizData[debugIndex][5], 120, rowY[9] + 20);
                                        }
                graphics.setColor(0x26FF);
                graphics.setFont(plainFont);
                // The correct answer goes in the highlight colour at its own slot. For answers 0
                // to 2 that is rowY[debugAnswer + 7], which is 210, 230 or 250. For answer 3 the
                // rows run out, so rowY[9] + 20 = 270 is used instead.
                if (debugAnswer != 3) {
                    drawText(quizData[debugIndex][debugAnswer + 2], 120, rowY[debugAnswer + 7]);
                } else {
                drawText(quizData[debugIndex][debugAnswer + 2], 120, rowY[debugAnswer + 6] + 20);
                }
            }
    }

    /**
     * Loads the countdown for a new question: 40000, 20000 or 10000 for levels 1, 2 and 3.
     * Practice returns without touching timeLeft; its value has no effect there because
     * paintScreen hides it and update skips tickTimer at difficulty 0.
     */
    private void setTimeLimit() {
        switch (difficulty) {
            case 0: return;
            case 1: timeLeft = 40000; return;
            case 2: timeLeft = 20000; return;  
            case 3: timeLeft = 10000; return;
        }
    }

    /**
     * Takes 43 off the countdown per call while more than 42 remains, so the value does not go
     * below 0. Once 42 or less is left, it pins to 0 and ends the question. From 20000, 5 remains
     * after 465 calls, and call 466 times out. update calls this once per quiz-screen frame.
     */
    private void tickTimer() {
        if (timeLeft > 42) {
            timeLeft -= 43;
        } else {
            timeLeft = 0;
            onTimeExpired();
        }
    }

    /**
     * A timeout is booked like a wrong answer. The question counts as answered, the feedback timer
     * starts and the next question is drawn at once. startPending sends the next update to page 7,
     * which reads timeExpired for its text.
     */
    private void onTimeExpired() {
        timeExpired = true;
        lastAnswerCorrect = false;
        answeredCount++;
        feedbackTime = System.currentTimeMillis();
        startPending = true; 
        nextQuestion();
    }

    /**
     * Two small arrowheads on the row with baseline baseY: a left-pointing one with its tip at x
     * 40 and a right-pointing one tipped at x 200. Each is 6 px tall, from baseY - 8 to baseY - 2.
     */
    private void drawArrows(int baseY) {
        graphics.drawLine(50, baseY - 8, 50, baseY - 2);
        graphics.drawLine(40, baseY - 5, 50, baseY - 8);
        graphics.drawLine(40, baseY - 5, 50, baseY - 2);
        graphics.drawLine(190, baseY - 8, 190, baseY - 2);
        graphics.drawLine(200, baseY - 5, 190, baseY - 8);
        graphics.drawLine(200, baseY - 5, 190, baseY - 2);
    }

    /**
     * Draws the current soft key captions in the bottom corners at y 316, for the menu and the
     * text pages.
     */
    private void drawSoftKeys() {
        graphics.setColor(0xE2FFF3);
        graphics.setFont(plainFont);
        drawText(leftSoftKey, 30, 316);
        drawText(rightSoftKey, 210, 316);
    }

    /**
     * Moves to the next question and sets correctIndex for it. In the all-questions mode it steps
     * to the following table row and stays put at the last row. Otherwise it picks an unused row
     * at random, marks it, copies its answers to shuffledAnswers and shuffles them. keyPressed and
     * onTimeExpired call it right after scoring, so the new question is ready while the feedback
     * page shows.
     */
    private void nextQuestion() {
        if (allQuestionsMode) {
            // The index moves on only while a following row exists; at the last row nothing
            // changes.
            if (questionIndex + 1 < quizData.length) {
                answerIndex = 0;
                questionIndex++;
                correctIndex = Integer.valueOf(quizData[questionIndex][0]);
            }
        } else {
            answerIndex = 0;
            // Draws again until it finds an unused row. A run judges at most 70 questions and
            // calls this once more at its start, so at most 71 of the 124 rows get marked and a
            // free one is left for every pick.
            questionIndex = random.nextInt(quizData.length);
            while (usedQuestions[questionIndex]) {
                questionIndex = random.nextInt(quizData.length);
            }
            usedQuestions[questionIndex] = true;
            correctIndex = Integer.valueOf(quizData[questionIndex][0]);
            shuffledAnswers[0] = quizData[questionIndex][2];
            shuffledAnswers[1] = quizData[questionIndex][3];
            shuffledAnswers[2] = quizData[questionIndex][4];
            shuffledAnswers[3] = quizData[questionIndex][5];
            // Nine random swaps of two distinct places. Each swap moves correctIndex along with
            // the correct answer, so scoring stays right whatever order results.
            shuffleAnswers();
            shuffleAnswers();
            shuffleAnswers();
            shuffleAnswers();
            shuffleAnswers();
            shuffleAnswers();
            shuffleAnswers();
            shuffleAnswers();
            shuffleAnswers();
        }
    }

    /**
     * Swaps two different positions of shuffledAnswers and moves correctIndex with the answer it
     * pointed to. With the correct answer at 2, a swap of 2 and 0 makes correctIndex 0, and a swap
     * of 1 and 3 leaves it at 2.
     */
    private void shuffleAnswers() {
        int first = random.nextInt(4);
        int second = random.nextInt(4);
        while (first == second) {
            second = random.nextInt(4);
        }
        String temp = shuffledAnswers[first];
        shuffledAnswers[first] = shuffledAnswers[second];
        shuffledAnswers[second] = temp;
        if (correctIndex == first) {
            correctIndex = second;
        } else if (correctIndex == second) {
            correctIndex = first;
        }
    }

    /**
     * Advances the game by one step. It applies a pending jump to the feedback page and rebuilds
     * the captions and lines for the current screen. It runs the splash animation and the quiz
     * timer, ends the feedback page after 1500 ms, and last starts any music keyPressed asked for.
     * run calls it once per frame, and showNotify calls it once.
     */
    private void update() {
        // Switches to feedback page 7 on the first update after an answer or timeout; the same
        // update then fills that page in the switch below.
        if (startPending) {            
            screen = 2;
            infoPage = 7;           
            startPending = false; 
        }
        // Five counts toggle the all-questions mode and restart the count.
        if (modeKeyCount == 5) {
            allQuestionsMode = !allQuestionsMode;
            modeKeyCount = 0;
        }
        switch (screen) {
            case 0:
                switch (splashStage) {
                    case 0:
                        // Stage 0 holds the plain splash for 300 ms from the end of init.
                        if (System.currentTimeMillis() 
                                                   > lastTick + 300) {
                            splashStage = 1;
                        }
                        break;
                    case 1:
                        // Stage 1 moves the start image 10 px per frame. The frame after it
                        // reaches 120 enters stage 2 and starts the blink timer.
                        if (logoY < 120) {
                            logoY += 10;
                        } else {
                            splashStage = 2;
                            lastTick = System.currentTimeMillis();
                        }
                        break;
                    case 2:
                        // Stage 2 flips the prompt each time 300 ms have passed since the last
                        // flip.
                        if (System.currentTimeMillis() 
                                                   > lastTick + 300) {
                            blinkOn = !blinkOn;
                            lastTick = System.currentTimeMillis();
                        }
                        break;
                }
                break;
            /*************** MENU *********************/
            case 1:
                // The menu is rebuilt from scratch every frame, so the question count and
                // difficulty rows show LEFT and RIGHT changes on the next frame without further
                // bookkeeping.
                title = "";       
                clearMenuItems(); 
                leftSoftKey = ""; 
                rightSoftKey = ""; 
                switch (menuLevel) {
                    case 0:
                        title = "Rock MONSTER";
                        leftSoftKey = "Выбор";
                        rightSoftKey = "";
                        menuItems[0] = "Тест";
                        menuItems[1] = "Помощь";
                        menuItems[2] = "Рекорды";
                        menuItems[3] = "Об авторах";
                        menuItems[4] = "О программе";
                        menuItems[5] = "Музыка";
                        menuItems[6] = "Выход";
                        menuItems[7] = "";
                        menuItems[8] = "";
                        menuItems[9] = "";
                        break;
                    case 1:
                        title = "Тест";
                        // Only the start row acts on select, so the left caption appears only
                        // there.
                        if (cursor == 0) {
                            leftSoftKey = "Выбор";
                        } else {
                            leftSoftKey = "";
                        }
                        rightSoftKey = "Назад";
                        menuItems[0] = "Начать тест";
                        // The count followed by a caption, for example 35 after one RIGHT press
                        // from the default 30.
                        menuItems[1] = new StringBuffer()
                                       .append(questionCount)
                                       .append(" вопросов").toString();
                        menuItems[2] = difficultyNames[difficulty];
                        menuItems[3] = "";
                        menuItems[4] = "";
                        menuItems[5] = "";
                        menuItems[6] = "";
                        menuItems[7] = "";
                        menuItems[8] = "";
                        menuItems[9] = "";
                        break;
                }
                break;
            /******************* TEXT ******************************/
            case 2:
                // Text pages are rebuilt every frame as well; each page below sets the header, the
                // captions and its own lines.
                header = "";
                clearInfoLines();
                leftSoftKey = ""; 
                rightSoftKey = "";
                switch (infoPage) {
                    case 0:
                        header = "Помощь";
                        // Pages 0 to 3 offer info page 9 on the left soft key and return to the
                        // menu on the right.
                        leftSoftKey = "Инфо";
                        rightSoftKey = "Назад";                        
                        infoLines[0] = "Rock MONSTER";
                        infoLines[1] = "Java-викторина"; 
                        infoLines[2] = "на тему рока.";
                        infoLines[3] = "-------------";
                        infoLines[4] = "Выбор - 5.";
                        infoLines[5] = "Навигация - 2,4,6,8.";
                        infoLines[6] = "Левый софт - выбор.";
                        infoLines[7] = "Правый софт - назад.";
                        infoLines[8] = "";
                        infoLines[9] = "";
                        break;
                    case 1:
                        header = "Рекорды";
                        leftSoftKey = "Инфо";
                        rightSoftKey = "Назад";
                        infoLines[0] = "Рекорды в процентах.";
                        infoLines[1] = "-------------";
                        infoLines[2] = "Сложность - Рекорд" ;
                        infoLines[3] = "-------------";
                        // Records are whole percentages read from the stores; a level that was
                        // never finished shows 0%.
                        infoLines[4] = new StringBuffer()
                                       .append(difficultyNames[1])
                                       .append(" - ")
                                       .append(easyRecord).append("%")
                                       .toString(); 
                        infoLines[5] = new StringBuffer()
                                       .append(difficultyNames[2])
                                       .append(" - ")
                                       .append(mediumRecord).append("%")
                                       .toString();
                        infoLines[6] = new StringBuffer()
                                       .append(difficultyNames[3])
                                       .append(" - ")
                                       .append(hardRecord).append("%")
                                       .toString();
                        infoLines[7] = "";
                        infoLines[8] = "";
                        infoLines[9] = "";
                        break;
                    case 2:
                        header = "Об авторах";
                        leftSoftKey = "Инфо";
                        rightSoftKey = "Назад";
                        infoLines[0] = "Авторы:";
                        infoLines[1] = "CodeAuthor - программист"; 
                        infoLines[2] = "QuizAuthor - вопросы";
                        infoLines[3] = "ArtAuthor - графика";
                        infoLines[4] = "-------------";
                        infoLines[5] = "Группа о моих программах:";
                        infoLines[6] = "vkontakte.ru/club12345678";
                        infoLines[7] = "С вопросами обращайтесь в";
                        infoLines[8] = "ICQ 123456789-CodeAuthor";
                        infoLines[9] = "ICQ 987654321-QuizAuthor";
                        break;
                    case 3:
                        header = "О программе";
                        leftSoftKey = "Инфо";
                        rightSoftKey = "Назад";
                        infoLines[0] = "Rock MONSTER";
                        infoLines[1] = "-------------";
                        infoLines[2] = "Программа-тест";
                        infoLines[3] = "на тему музыки - рока.";
                        infoLines[4] = "Тестировалась на Nokia.";
                        infoLines[5] = "-------------";
                        infoLines[6] = "Информация";
                        infoLines[7] = "03.02.2011";
                        infoLines[8] = "на MONSTER Engine v2.0";
                        infoLines[9] = "для partner-one.example и PartnerTwo."; 
                        break;
                    case 4:
                        header = "Музыка";
                        leftSoftKey = "";
                        rightSoftKey = "Назад";
                        infoLines[0] = "Музыка, используемая в меню:";
                        infoLines[1] = "Orgy - Blue Monday"; 
                        infoLines[2] = "System of a Down - Lonely Day";
                        infoLines[3] = "-------------";
                        infoLines[4] = "Музыка, звучащая в тесте:";                        
                        infoLines[5] = "Nirvana - Man Who Sold The World";
                        infoLines[6] = "System of a Down - Aerials";
                        infoLines[7] = "Кино - Группа Крови";
                        infoLines[8] = "Кино - Звезда По Имени Солнце";
                        infoLines[9] = "";
                        break;
                    case 5:
                        // Result summary. The percentage uses integer division, so 22 right out of
                        // 30 gives 2200 / 30 = 73. Left OK returns to the main menu; right opens
                        // info page 9, whose back key returns here.
                        header = "Результаты";
                        leftSoftKey = "OK";
                        rightSoftKey = "Инфо";
                        infoLines[0] = new StringBuffer()
                                       .append("Всего вопросов - ")
                                       .append(answeredCount).toString();
                        infoLines[1] = new StringBuffer()
                                       .append("Правильных ответов - ")
                                       .append(correctCount)
                                       .append("/").append(answeredCount).toString();
                        infoLines[2] = new StringBuffer()
                                       .append("Ваш результат - ")
                                       .append(100 * correctCount / answeredCount)
                                       .append("%").toString();
                        infoLines[3] = new StringBuffer()
                                       .append("при сложности ")
                                       .append(difficultyNames[difficulty])
                                       .append(".").toString();
                        if (difficulty != 0) {
                           infoLines[4] = "Ваш рекорд при этой";
                        } else {
                           infoLines[4] = "-------------";
                        }
                        switch (difficulty) {
                             case 0:
                               infoLines[5] = "vkontakte.ru/club12345678";
                               break; 
                             case 1:
                               infoLines[5] = new StringBuffer()
                                              .append("сложности - ")
                                              .append(easyRecord)
                                              .append("%").toString();
                               break; 
                             case 2:                                
                               infoLines[5] = new StringBuffer()
                                              .append("сложности - ")
                                              .append(mediumRecord)
                                              .append("%").toString();
                               break; 
                             case 3:                                 
                               infoLines[5] = new StringBuffer()
                                              .append("сложности - ")
                                              .append(hardRecord)
                                              .append("%").toString();
                               break;                                                  
                        }
                        if (difficulty != 0) {
                           infoLines[6] = "-------------";
                        } else {
                           infoLines[6] = "-------------";
                        } 
                        if (difficulty != 0) {
                            infoLines[7] = "vkontakte.ru/club12345678";
                        } else {
                            infoLines[7] = "ICQ 123456789";
                        }                         
                        if (difficulty != 0) {
                            infoLines[8] = "-------------";
                        } if (difficulty != 0) {
                           infoLines[9] = "ICQ 123456789";
                        }
                        break;
                    case 6:
                        // Confirmation for leaving a running quiz. Yes drops the run and returns
                        // to the main menu. No resumes the same question, with its countdown where
                        // it stopped.
                        header = "Выход в меню";
                        leftSoftKey = "Да";
                        rightSoftKey = "Нет";
                        infoLines[0] = "Выйти в меню?";
                        infoLines[1] = "";
                        infoLines[2] = "При выходе данные";
                        infoLines[3] = "не сохранятся.";
                        infoLines[4] = "";
                        infoLines[5] = "";
                        infoLines[6] = "";
                        infoLines[7] = "";
                        infoLines[8] = "";
                        infoLines[9] = "";
                        break;
                    case 7:
                        // A timeout sets lastAnswerCorrect false and timeExpired true, so it
                        // passes the first test and gets the time-out text.
                        if (lastAnswerCorrect) {
                            infoLines[4] = "Правильно";
                        } else if (timeExpired) {
                            infoLines[4] = "Время закончилось";
                        } else {
                            infoLines[4] = "Неправильно";
                        }
                        header = "Результат";
                        // No captions: the soft keys do nothing on this page, and it leaves on its
                        // own.
                        leftSoftKey = "";
                        rightSoftKey = "";
                        infoLines[0] = "";                        
                        infoLines[1] = "";
                        infoLines[2] = "";                        
                        infoLines[3] = "";
                        infoLines[5] = "";
                        infoLines[6] = "";                        
                        infoLines[7] = "";
                        infoLines[8] = "";                        
                        infoLines[9] = "";                
                        // After 1500 ms the page ends. In normal play it goes to the results page
                        // once answeredCount reaches questionCount. Otherwise it goes back to the
                        // quiz with a fresh countdown for the question nextQuestion has already
                        // chosen.
                        if (System.currentTimeMillis() 
                                                   > feedbackTime + 1500) {
                            if (answeredCount >= questionCount) {
                                if (!allQuestionsMode) {
                                    screen = 2;
                                    infoPage = 5;
                                    // A record is stored only when the new percentage beats the
                                    // one held for that level, and practice saves nothing. The
                                    // comparison and the save both recompute the percentage from
                                    // the same counts, so they agree.
                                    switch (difficulty) {
                                        case 1:
                                            if (100 * correctCount 
                                                / answeredCount > easyRecord) {
                                                saveRecord(100 * correctCount 
                                                  / answeredCount, "RockRecord1");
                                            }
                                            break;
                                        case 2:
                                            if (100 * correctCount 
                                                / answeredCount > mediumRecord) {
                                                saveRecord(100 * correctCount 
                                                  / answeredCount, "RockRecord2");
                                            }
                                            break;
                                        case 3:
                                            if (100 * correctCount 
                                                / answeredCount > hardRecord) {
                                                saveRecord(100 * correctCount 
                                                  / answeredCount, "RockRecord3");
                                            }
                                            break;
                                    }                             
                                    // Reloading all three keeps the fields equal to what the
                                    // stores now hold, including after a failed save.
                                    easyRecord = loadRecord("RockRecord1");
                                    mediumRecord = loadRecord("RockRecord2");
                                    hardRecord = loadRecord("RockRecord3");
                                } else {
                                    // In the all-questions mode the count does not end the run;
                                    // play returns to the quiz screen, and here the countdown is
                                    // not reset.
                                    screen = 3;
                                }
                            } else {
                                screen = 3;
                                setTimeLimit();
                            }
                            // Cleared as the page ends, so the next wrong answer is not reported
                            // as a timeout.
                            timeExpired = false;
                        }
                        break;
                    case 8:
                        header = "Выход";
                        leftSoftKey = "Да";
                        rightSoftKey = "Нет";
                        infoLines[0] = "";                        
                        infoLines[1] = "";
                        infoLines[2] = "";                        
                        infoLines[3] = "";
                        infoLines[4] = "Выйти из приложения?";
                        infoLines[5] = "";
                        infoLines[6] = "";                        
                        infoLines[7] = "";
                        infoLines[8] = "";                        
                        infoLines[9] = "";
                        break;
                    case 9:
                        // Page 9 shows two link prompts. UP and DOWN open them through the host,
                        // and the right soft key returns to savedInfoPage.
                        header = "Инфо";
                        leftSoftKey = "";
                        rightSoftKey = "Назад";
                        infoLines[0] = "Для перехода на";                        
                        infoLines[1] = "partner-one.example нажмите 2";
                        infoLines[2] = "";                        
                        infoLines[3] = "";
                        infoLines[4] = "";                        
                        infoLines[5] = "";
                        infoLines[6] = "";                        
                        infoLines[7] = "";
                        infoLines[8] = "Для перехода на";                        
                        infoLines[9] = "partner-two.example нажмите 8";
                        break;
                }                break;
            /******************* TEST ***********************/
            case 3:
                 // The countdown runs only while the quiz screen is up. It stands still on the
                 // feedback, confirmation and results pages, and does not run at all in practice.
                 if (difficulty != 0) { 
                    tickTimer(); 
                 }
                break;              
        }
        // Music changes run here, after the state change that asked for them, so the track switch
        // happens in update rather than inside keyPressed.
        if (pendingIntroMusic) { 
            playIntroMusic(); 
            pendingIntroMusic = false; 
        } 
        if (pendingQuizMusic) { 
            playQuizMusic(); 
            pendingQuizMusic = false; 
        } 
    }   

   /************** KEYPRESSED *****************/  
    public final void keyPressed(int keyCode) {
        // Game actions are checked first, so a key the device maps to FIRE, LEFT, RIGHT, UP or
        // DOWN is handled there and returns. Only other keys reach the number key, soft key and #
        // checks. The soft keys are matched by the raw codes -6 for left and -7 for right.
        int gameAction = getGameAction(keyCode);
    /***  FIRE  ***/
        if (gameAction == Canvas.FIRE) {
            switch(screen) {
                case 0:
                    // FIRE is ignored on the splash until the slide has finished and stage 2 has
                    // begun.
                    if (splashStage == 2) {
                        screen = 1;  
                        if (soundOn) { 
                           pendingIntroMusic = true; 
                        } 
                    }
                    break;
                case 1:
                    switch(menuLevel) {
                        case 0:
                            // Main menu rows in order: the test setup submenu, then pages 0 to 4;
                            // the last row opens exit confirmation page 8.
                            switch(cursor) {
                                case 0 :
                                    menuLevel = 1;
                                    cursor = 0;
                                    break;
                                case 1 :
                                    screen = 2;
                                    infoPage = 0;
                                    break;
                                case 2 :
                                    screen = 2;                                   
                                    infoPage = 1;
                                    break;
                                case 3 :
                                    screen = 2;
                                    infoPage = 2;
                                    break;
                                case 4 :
                                    screen = 2;
                                    infoPage = 3;
                                    break;
                                case 5 :
                                    screen = 2;
                                    infoPage = 4;
                                    break;
                                case 6 :
                                    screen = 2;
                                    infoPage = 8;
                            }
                            break;
                         case 1:
                            switch(cursor) {
                                // Starting a run clears the used flags, draws the first question,
                                // loads the countdown and asks for quiz music. Rows 1 and 2 react
                                // only to LEFT and RIGHT.
                                case 0 :
                                    screen = 3;
                                    clearUsedQuestions();
                                    nextQuestion();
                                    if (allQuestionsMode) {
                                        // All-questions runs begin at table row 0.
                                        questionIndex = 0;
                                    }
                                    setTimeLimit();  
                                    if (soundOn) { 
                                       pendingQuizMusic = true; 
                                    } 
                                   break;                               
                            }                           
                            break;
                    } 
                    break;
                case 2:
                    // FIRE acts like the left soft key on pages 0 to 3, going to info page 9 and
                    // remembering the page. On pages 5 and 6 it returns to the main menu with the
                    // run reset. Exit page 8 is confirmed only with the left soft key.
                    switch(infoPage) {                        
                        case 0:
                            savedInfoPage = infoPage;
                            infoPage = 9;
                            break;
                        case 1:
                            savedInfoPage = infoPage;
                            infoPage = 9;
                            break;    
                        case 2:
                            savedInfoPage = infoPage;
                            infoPage = 9;
                            break; 
                        case 3:
                            savedInfoPage = infoPage;
                            infoPage = 9;
                            break; 
                        // Counters and cursor are reset for the next run; usedQuestions is cleared
                        // when that run starts.
                        case 5:
                            screen = 1;
                            menuLevel = 0;
                            questionIndex = 0;
                            answerIndex = 0;  
                            correctCount = 0;  
                            answeredCount = 0; 
                            correctIndex = 0; 
                            cursor = 0;
                            if (soundOn) { 
                               pendingIntroMusic = true; 
                            } 
                            break;
                        case 6:
                            screen = 1;
                            menuLevel = 0;
                            questionIndex = 0;
                            answerIndex = 0;  
                            correctCount = 0;  
                            answeredCount = 0; 
                            correctIndex = 0;
                            cursor = 0;
                            if (soundOn) { 
                               pendingIntroMusic = true; 
                            } 
                            break;
                    }
                    break;
                case 3:
                    // A press before update has shown the feedback page would judge the question
                    // that nextQuestion has just chosen, so it counts nothing.
                    if (startPending) {
                        break;
                    }
                    // answerIndex and correctIndex both count rows of the displayed list, so a
                    // match means a right answer in either mode.
                    if (answerIndex == correctIndex) {
                        correctCount++;
                        lastAnswerCorrect = true;  
                    } else {
                        lastAnswerCorrect = false; 
                    }
                    answeredCount++;  
                    feedbackTime = System.currentTimeMillis(); 
                    startPending = true;
                    // The next question is chosen now, while startPending hides the quiz screen
                    // behind the feedback page for the next 1500 ms.
                    nextQuestion();
            }
            return;
        /*** LEFT ***/    
        } else if (gameAction == Canvas.LEFT) { 
                // LEFT lowers the setting under the cursor on the test setup menu, down to
                // practice and to 30 questions; in debug mode it steps debugIndex back instead.
                if (!debugMode) {
                    switch (screen) {
                        case 1:
                            switch(menuLevel) {
                                case 1:
                                    switch(cursor) {
                                        case 2:
                                            if (difficulty > 0) {
                                                difficulty--;
                                            }
                                            break;
                                        case 1:
                                            // 30 is the floor. Counts stay multiples of 5 because
                                            // they start at 30 and move by 5.
                                            if (questionCount > 30) {
                                                questionCount -= 5;
                                            }  
                                            break;
                                    }
                                    break;
                            }
                    }
                    return;
                } else {
                    // Stops at the first table row.
                    if (debugIndex > 0) {
                        debugIndex--;
                    }   
                    return;
                }
        /*** RIGHT ***/
        } else if (gameAction == Canvas.RIGHT) {            
           // RIGHT raises the setting under the cursor, up to level 3 and to 70 questions; in
           // debug mode it steps debugIndex forward instead.
           if (!debugMode) {
               switch (screen) {
                   case 1:
                        switch(menuLevel) {
                            case 1:
                                switch(cursor) {
                                    case 2:
                                        if (difficulty < 3) {
                                            difficulty++;
                                        }                                        
                                        break;
                                    case 1:
                                        // Capped at 70, moving 5 per press.
                                        if (questionCount < 70) {
                                            questionCount += 5;
                                        }  
                                        break;
                                }
                                break;
                       }                    
               }
               return;
           } else {
                // Stops at the last table row.
                if (debugIndex < quizData.length - 1) {
                    debugIndex++;
                }
                return;
           }           
       /*** UP ***/
       } else if (gameAction == Canvas.UP) {
            switch(screen) {
                case 1:
                    // The cursor moves up only onto a row that has text.
                    if (cursor > 0 && menuItems[cursor - 1] != "") {
                        cursor--;
                    }
                    break;
                case 2:
                    switch(infoPage) {
                        case 9:
                            // On page 9, UP opens the first link through the host.
                            openUrl("http://partner-one.example");
                            break;
                    }
                    break;
                case 3:
                    // Moves the answer highlight up one row, unless that row's text is empty.
                    if (answerIndex > 0) {
                        if (allQuestionsMode) {
                            if (quizData[questionIndex][
                                         answerIndex - 1 + 2] != "") {
                                answerIndex--;
                            }
                        } else {
                            if (shuffledAnswers[answerIndex - 1] != "") {
                                answerIndex--;
                            }
                        }
                    }
                    break;
            }
            return;
        /*** DOWN ***/
        } else if (gameAction == Canvas.DOWN) {
            switch(screen) {
                case 1:
                    // Stops at row 9 and at the first empty row, which ends every menu list here.
                    if (cursor < 9 && menuItems[cursor + 1] != "") {
                        cursor++;
                    }
                    break;
                case 2:
                    switch(infoPage) {
                        case 9:
                            // On page 9, DOWN opens the second link.
                            openUrl("http://partner-two.example/index.php?action=mobile");
                            break;
                    }
                    break;
                case 3:
                    // Moves down to row 3 at most, and not onto an empty answer.
                    if (answerIndex < 3) {
                        if (allQuestionsMode) {
                            if (quizData[questionIndex][
                                         answerIndex + 1 + 2] != "") {
                                answerIndex++;
                            }
                        } else {
                            if (shuffledAnswers[answerIndex + 1] != "") {
                                answerIndex++;
                            }
                        }
                    }
                    break;
            }
            return;
        } 
    
      /******* NUMBER-KEYS******/
      /*** 1 ***/    
                if (keyCode == KEY_NUM1) {
                   // Keys 1, 3, 7 and 9 are consumed without effect.
                   return;
              /*** 3 ***/  
               } else if (keyCode == KEY_NUM3) {
                   return;
              /*** 7 ***/   
               } else if (keyCode == KEY_NUM7) {
                   return;
              /*** 9 ***/    
               } else if (keyCode == KEY_NUM9) {
                   return;
               }
    
            /** SOFT KEYS **/
            /*** LEFT ***/ 
            if (keyCode == -6) {  
                // The left soft key mirrors FIRE on the menu, the text pages and the quiz, and
                // also confirms exit on page 8.
                switch(screen) {
                    case 1:
                        switch(menuLevel) {
                            case 0:
                                switch(cursor) {
                                    case 0 :
                                        menuLevel = 1;
                                        cursor = 0;
                                        break;
                                    case 1 :
                                        screen = 2;
                                        infoPage = 0;
                                        break;
                                    case 2 :
                                        screen = 2;                                    
                                        infoPage = 1;
                                        break;
                                    case 3 :
                                        screen = 2;
                                        infoPage = 2;
                                        break;
                                    case 4 :
                                        screen = 2;
                                        infoPage = 3;
                                        break;
                                    case 5 :
                                        screen = 2;
                                        infoPage = 4;
                                        break;
                                    case 6 :
                                        screen = 2;
                                        infoPage = 8;
                                }
                                break;
                            case 1:
                                switch(cursor) {
                                    case 0 :
                                        screen = 3;
                                        clearUsedQuestions();
                                        nextQuestion();
                                        if (allQuestionsMode) {
                                            questionIndex = 0;
                                        }
                                        setTimeLimit();
                                        if (soundOn) { 
                                           pendingQuizMusic = true; 
                                        } 
                                        break;
                                }
                                break;
                        }
                        break;
                    case 2:
                        switch(infoPage) {
                            case 0:
                                savedInfoPage = infoPage;
                                infoPage = 9;
                                break;
                            case 1:
                                savedInfoPage = infoPage;
                                infoPage = 9;
                                break;
                            case 2:
                                savedInfoPage = infoPage;
                                infoPage = 9;
                                break; 
                            case 3:
                                savedInfoPage = infoPage;
                                infoPage = 9;
                                break; 
                            case 5:
                                screen = 1;
                                menuLevel = 0;
                                questionIndex = 0;
                                answerIndex = 0;  
                                correctCount = 0;  
                                answeredCount = 0;
                                correctIndex = 0;
                                cursor = 0;
                                if (soundOn) { 
                                   pendingIntroMusic = true; 
                                } 
                                break;     
                            case 6:
                                screen = 1;
                                menuLevel = 0;
                                questionIndex = 0;
                                answerIndex = 0;  
                                correctCount = 0;  
                                answeredCount = 0;
                                correctIndex = 0;
                                cursor = 0;
                                if (soundOn) { 
                                   pendingIntroMusic = true; 
                                } 
                                break;
                            case 8:                                
                                // A confirmed exit hands control to the host's exit.
                                exit(); 
                                break;                            
                        }
                        break;
                    case 3:
                        // As with FIRE, nothing is judged while an answer is still waiting for its
                        // feedback page.
                        if (startPending) {
                            break;
                        }
                        if (answerIndex == correctIndex) {
                           correctCount++; 
                           lastAnswerCorrect = true;  
                        } else {
                           lastAnswerCorrect = false; 
                        }         
                        answeredCount++;
                        feedbackTime = System.currentTimeMillis(); 
                        startPending = true;
                        nextQuestion();
                }
                return;
            /*** RIGHT ***/    
            } else if (keyCode == -7) {
                // The right soft key means back or no. The test submenu returns to the main list,
                // the quiz opens leave confirmation page 6, and text pages return to the menu
                // unless one of the cases below applies.
                switch(screen) {
                    case 1:
                        if (menuLevel == 1) {
                            cursor = 0;
                            menuLevel = 0;
                        }
                        break;
                    case 2:
                        switch(infoPage) {
                            // From the results page, the right key opens info page 9; back from
                            // there returns to the results.
                            case 5:
                                savedInfoPage = infoPage;
                                infoPage = 9;
                                break;
                            case 6:
                                // No on the leave confirmation resumes the quiz.
                                screen = 3;
                                break;
                            case 8:
                                 screen = 1;
                                break;
                            // Back from info page 9 restores whichever page opened it.
                            case 9:
                                infoPage = savedInfoPage;
                                break;
                            // The feedback page ignores the key; it ends on its own.
                            case 7:
                                break;
                            // Pages 0 to 4 and the exit confirmation return to the menu at the
                            // level and cursor they were opened from.
                            default: screen = 1;
                        }
                        break;
                    case 3:
                        // Leaving mid-question goes through confirmation page 6 rather than
                        // dropping the run at once.
                        screen = 2;
                        infoPage = 6;
                        break;  
                }
                return;
            }
       /**** * **/
        else if (keyCode == KEY_STAR) {
            // Star and 0 are consumed without effect.
            return;
       /**** 0 **/    
        } else if (keyCode == KEY_NUM0) {
            return;
       /**** # **/
        } else if (keyCode == KEY_POUND) {
            // # toggles sound only on the splash; the new value applies to music asked for
            // afterwards.
            switch(screen) { 
                case 0: 
                    soundOn = !soundOn; 
                    break;
            }
        }    
    }        
/************* GRAPHICS **************/
    private void drawBackground(Image image) {
        // Centres a full-screen picture at (120, 160).
        graphics.drawImage(image, 120, 160, imageAnchor);
    }

    private void drawImageAt(Image image, int posX, int posY) {
        // Draws an image centred on the given point.
        graphics.drawImage(image, posX, posY, imageAnchor);
    }

    private void drawText(String text, int posX, int posY) {
        // All text goes through here with textAnchor, centred horizontally on posX with posY as
        // the baseline.
        graphics.drawString(text, posX, posY, textAnchor);
    }
 
    private void clearScreen() {
        // Paints a black 240 by 320 rectangle; the layout coordinates throughout assume this area.
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, 240, 320); 
    }
/*********** openUrl() *************/     
    private void openUrl(String url) {
          // Forwards the address to the host's request method; this canvas does not open it
          // itself.
          midlet.request(url);
    }
/*********** Exit() ****************/   
    public final void exit() {
        // Ends the application through the host.
        midlet.exit();
    }

    /**
     * A new loop thread is started each time the canvas is shown, and an update and paint run at
     * once so the first frame is not blank. hideNotify ends the loop, so the quiz timer stands
     * still while the canvas is hidden.
     */
    public final void showNotify() {
        // A fresh thread replaces the thread field, so any earlier loop finds it no longer matches
        // and stops.
        startThread();
        update();
        paintScreen();
    }

    public final void hideNotify() {
        // Clearing the thread field ends the loop at its next check, after the frame under way.
        stopThread();
    } 
   /********************** MUSIC **********************************/
/*********** startMusic() ***************/
    private void startMusic() {
        // Starts playback; errors are ignored, so a sound failure does not reach the game.
        try {
            player.start();
        } catch (Exception e) {
        }
    }
/*********** stopMusic() *****************/
    private void stopMusic() {
        // Stops and rewinds to the start; errors are ignored.
        try {
            player.stop();
            player.setMediaTime(0);
        } catch (Exception e) {
        }
    }
/********** playIntroMusic() ***************/
    private void playIntroMusic() {
         // Replaces the player with one of two intro tracks chosen at random, after stopping,
         // releasing and closing the old one. Any failure ends the attempt silently.
         if (soundOn) { 
            try {
                stopMusic(); 
                player.deallocate(); 
                player.close(); 
                // nextInt(2) yields 0 or 1, so each case below can be chosen.
                introTrack = random.nextInt(2);
                switch (introTrack) {
                   case 0:
                       player = Manager.createPlayer(
                                        this.getClass().getResourceAsStream(
                                                "/b.mid"), "audio/midi"); 
                       break;
                   case 1:
                       player = Manager.createPlayer(
                                        this.getClass().getResourceAsStream(
                                                "/l.mid"), "audio/midi");
                       break;
                 }
                 player.prefetch();
                 startMusic();
            } catch (Exception e) {
            }
         }
    } 
/*********** playQuizMusic() ***************/
    private void playQuizMusic() {
         // The same replacement as for the intro, among four quiz tracks, asked for each time a
         // run starts.
         if (soundOn) {      
            try {
                stopMusic(); 
                player.deallocate(); 
                player.close(); 
                // nextInt(4) yields 0 to 3, one case per track.
                gameTrack = random.nextInt(4);
                switch (gameTrack) {
                   case 0:
                       player = Manager.createPlayer(
                                       this.getClass().getResourceAsStream(
                                               "/a.mid"), "audio/midi"); 
                       break;
                   case 1:
                       player = Manager.createPlayer(
                                        this.getClass().getResourceAsStream(
                                                "/m.mid"), "audio/midi");
                       break;
                   case 2:
                       player = Manager.createPlayer(
                                        this.getClass().getResourceAsStream(
                                                "/g.mid"), "audio/midi");
                       break;
                   case 3:
                       player = Manager.createPlayer(
                                        this.getClass().getResourceAsStream(
                                                "/z.mid"), "audio/midi");
                       break;                                                    
                 }
                 player.prefetch();
                 startMusic();
            } catch (Exception e) {
            }
         }          
    }       

    /************** RECORDS ********************************/ 
/*********** saveRecord() **************/       
    private static void saveRecord(int record, String name) {
        // Stores a percentage as a four-byte big-endian int in record 1 of the named store,
        // creating the store if it does not exist. Each level has its own store, RockRecord1 to
        // RockRecord3. Any failure is swallowed, so the old value stays and the caller's reload
        // shows it.
        DataOutputStream dataStream = null;
        ByteArrayOutputStream byteStream = null;
        RecordStore rs = null;
        try {
             rs = RecordStore.openRecordStore(name, true);
             byteStream = new ByteArrayOutputStream();
             dataStream = new DataOutputStream(byteStream);
             dataStream.writeInt(record);
             // An empty store gets the bytes as its first record, which record stores number 1 and
             // loadRecord reads back. Otherwise record 1 is overwritten in place.
             byte[] b = byteStream.toByteArray();
             // Записываем в RMS
             if(rs.getNumRecords() == 0) {
               rs.addRecord(b, 0, b.length);
             } else {
               rs.setRecord(1, b, 0, b.length);
             }
             dataStream.close();
             byteStream.close();
             if (rs != null) {
                rs.closeRecordStore();
             }
        } catch (Exception e) {
        }
    }
/*********** loadRecord() **************/
    private static int loadRecord(String name) {
        // Reads back the int that saveRecord wrote in record 1. The store is opened without
        // creating it, so a level never saved throws inside the try and the method returns 0.
        int record = 0;
        DataInputStream dataStream = null;
        ByteArrayInputStream byteStream = null;
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, false);
            byte[] recData = rs.getRecord(1);
            byteStream = new ByteArrayInputStream(recData);
            dataStream = new DataInputStream(byteStream);
            record = dataStream.readInt();
            dataStream.close();
            byteStream.close();
            if (rs != null) {
               rs.closeRecordStore();
            }
        } catch (Exception e) {
            //Не загрузили потому что рекорда не существует
            //или выскочила ошибка
            //Все равно вернем 0
        }
        return record;
    }
    
    /**
     * Creates and starts a new loop thread running run. The field is set before start, so the new
     * thread finds itself as the current one.
     */
    private void startThread() {
        thread = new Thread(this);
        thread.start();
    }
    
    /**
     * Frame loop: update, draw, show, then sleep for the rest of the frame budget. It ends when
     * stopThread clears the thread field or startThread replaces it, or when the wait is
     * interrupted.
     */
    public final void run() {
      try {
         Thread currentThread = Thread.currentThread();
         while (currentThread == thread) {
             long startTime = System.currentTimeMillis();
             update();
             paintScreen();
             flushGraphics();
             long elapsedTime = System.currentTimeMillis() - startTime;
             // A frame that took 8 ms waits 20 - 8 = 12 ms. wait needs this object's monitor,
             // hence the synchronized block.
             if (elapsedTime < frameDelay) {
                 synchronized(this) {
                     this.wait(frameDelay - elapsedTime);
                 }
             } else {
                 // A frame that used 20 ms or more only yields, so slow frames run back to back.
                 Thread.yield();
             }
         }
       } catch (InterruptedException e) {
       }
    }
    
    /**
     * Only clears the field; the running loop finishes its current frame before it notices.
     */
    public final void stopThread() {
        thread = null;
    }
}
