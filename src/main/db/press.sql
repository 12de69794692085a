-- The bundled database res/raw/press.db, made with:
--   rm -f src/main/res/raw/press.db && sqlite3 src/main/res/raw/press.db < src/main/db/press.sql
-- newpress: massage entries 1 to 8, numbered 1, 2, ... inside each type 1 to 4.
-- press_story: tips of types 1 to 3; filename names a file in src/main/assets.
CREATE TABLE newpress (_id INTEGER PRIMARY KEY, type_id INTEGER, num INTEGER, title_pic TEXT,
    content_pic TEXT, share_pic TEXT, point1 TEXT, point2 TEXT, point3 TEXT);
INSERT INTO newpress VALUES
 (1, 1, 1, 'title_pic1', 'content_pic1', 'share_pic1', 'Press both sides of the neck', 'Hold for ten breaths', 'Release slowly'),
 (2, 1, 2, 'title_pic2', 'content_pic2', 'share_pic2', 'Knead the tops of the shoulders', 'Work from the neck outwards', ''),
 (3, 1, 3, 'title_pic3', 'content_pic3', 'share_pic3', 'Circle the shoulder blades', 'Use the heel of the hand', 'Ask before pressing harder'),
 (4, 2, 1, 'title_pic4', 'content_pic4', 'share_pic4', 'Stroke along the spine', 'Never press on the bone', ''),
 (5, 2, 2, 'title_pic5', 'content_pic5', 'share_pic5', 'Press the lower back with the thumbs', 'Lean in with your weight', 'Stop if it hurts'),
 (6, 3, 1, 'title_pic6', 'content_pic6', 'share_pic6', 'Rub the palm in circles', 'Pull each finger gently', ''),
 (7, 3, 2, 'title_pic7', 'content_pic7', 'share_pic7', 'Press between thumb and forefinger', 'Hold for five seconds', 'Change hands'),
 (8, 4, 1, 'title_pic8', 'content_pic8', 'share_pic8', 'Press the arch of the foot', 'Knead the heel', 'Finish with the toes');
CREATE TABLE press_story (_id INTEGER PRIMARY KEY, type_id INTEGER, title TEXT, filename TEXT);
INSERT INTO press_story VALUES
 (1, 1, 'The first touch', 'story1.html'),
 (2, 1, 'Warm hands', 'story2.html'),
 (3, 2, 'Every evening', 'story3.html'),
 (4, 2, 'Ten minutes', 'story4.html'),
 (5, 3, 'Pressure points', 'story5.html'),
 (6, 3, 'Saying thanks', 'story6.html');
