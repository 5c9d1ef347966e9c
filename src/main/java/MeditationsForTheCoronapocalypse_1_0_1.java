/*
 * Picks a picture from the date in setup, then draw runs a timed sequence based on millis. The
 * picture appears at two seconds, and a yellow square marks the chosen pixel from four seconds.
 * From eight seconds the picture darkens by one tint level per frame. Once that fade reaches zero,
 * each frame moves a full-screen rectangle one of 60 steps from the previous pixel's color toward
 * the current one, then moves on to the next pixel. The code treats the picture as a 100 by 100
 * grid drawn at 600 by 600, so each pixel covers a 6 by 6 cell.
 */
import processing.core.PApplet;
import processing.core.PImage;

// MEDITATIONS FOR THE CORONAPOCALYPSE

// Full-screen program that shows one of 51 images, chosen by the current date,
// then fades the whole screen through the colors of its pixels one at a time.

public class MeditationsForTheCoronapocalypse_1_0_1 extends PApplet {

PImage pic;
// index of the pixel whose color is currently shown
int pixelIndex;

/**
 * Color of the pixel at pixelIndex, read again on every frame.
 */
int currentR;
int currentG;
int currentB;
/**
 * Running color of the full-screen rectangle; it starts black and becomes the previous pixel's
 * color after each fade.
 */
int lastR;
int lastG;
int lastB;
/**
 * Counts 0 to 59 within one fade; 0 means the per-step changes must be recomputed.
 */
int fadeInStep;
/**
 * Tint level used to darken the picture; 255 frames after the eight-second mark it reaches 0 and
 * color fading begins.
 */
int fadeOut;
/**
 * Signed whole-number amount added to the running color each step, stored as a float.
 */
float rChangePerStep;
float gChangePerStep;
float bChangePerStep;

public void setup() {
    // random starting pixel for this run
    pixelIndex = PApplet.parseInt(random(0,9999));
    
    currentR=0;
    currentG=0;
    currentB=0;
    lastR=0;
    lastG=0;
    lastB=0;
    fadeInStep=0;
    fadeOut=255;
    
    // determine which image to open: days since 1 January 1 CE, modulo 51
    int leapYears=0;
    int nonLeapYears=0;
    int leapYearDays=0;
    int nonLeapYearDays=0;
    int daysInCompletedYears=0;

    // Counts leap years before the current year with Gregorian rules: divisible by 4 but not by
    // 100, or divisible by 400.
    for(int i=1; i<year(); i++) {
        if(i%4==0 && i%100!=0) {
            leapYears++;
        }
        else if(i%4==0 && i%100==0 && i%400==0) {
            leapYears++;
        }
    }

    nonLeapYears=year()-1-leapYears;

    leapYearDays=leapYears*366;
    nonLeapYearDays=nonLeapYears*365;

    daysInCompletedYears=leapYearDays + nonLeapYearDays;

    int febDays;
    int monthOffset=0;

    // Applies the same leap rule to the current year to size February.
    if(year()%4==0 && year()%100!=0) {
        febDays=29;
    }
    else if(year()%4==0 && year()%100==0 && year()%400==0) {
        febDays=29;
    }
    else {
        febDays=28;
    }

    // for each month that is over, multiply by days in month 
    if(month()==1) {
        monthOffset=0;
    }
    if(month()==2) {
        monthOffset=1*31;
    }
    if(month()==3) {
        // Example: 1 March in a leap year gives 29+31 = 60, so dayOfYear is 61.
        monthOffset=febDays+1*31;
    }
    if(month()==4) {
        monthOffset=febDays+2*31;
    }
    if(month()==5) {
        monthOffset=febDays+2*31+1*30;
    }
    if(month()==6) {
        monthOffset=febDays+3*31+1*30;
    }
    if(month()==7) {
        monthOffset=febDays+3*31+2*30;
    }
    if(month()==8) {
        monthOffset=febDays+4*31+2*30;
    }
    if(month()==9) {
        monthOffset=febDays+5*31+2*30;
    }
    if(month()==10) {
        monthOffset=febDays+5*31+3*30;
    }
    if(month()==11) {
        monthOffset=febDays+6*31+3*30;
    }
    if(month()==12) {
        monthOffset=febDays+6*31+4*30;
    }

    int dayOfYear = monthOffset+day();
    int totalDaysSinceCE = daysInCompletedYears+dayOfYear;

    int dayCounter;
    // Chooses one of 51 files named 0.jpg to 50.jpg; the choice moves by one each day and repeats
    // every 51 days.
    dayCounter=totalDaysSinceCE%51;

    pic = loadImage (dayCounter+".jpg");

    background(0);
    imageMode(CENTER);
}

public void draw() {
    if(millis()>=2000 && millis()<=8000) {
        image(pic, width/2, height/2, 600, 600);
    }
    if(millis()>=4000 && millis()<=12600) {
        int y = pixelIndex/100;
        // The column is the index modulo 100. Each cell is 6 pixels wide, and the box starts one
        // pixel earlier so the 8-pixel square surrounds the 6-pixel cell.
        int x = pixelIndex-y*100;
        noFill();
        stroke(255,255,0);
        rect(width/2-300+(x*6-1),height/2-300+(y*6-1),8,8);
    }
    if(millis()>=8000 && fadeOut!=0) {
        tint(fadeOut,fadeOut,fadeOut);
        image(pic, width/2, height/2, 600, 600);
        fadeOut--;
        int y = pixelIndex/100;
        int x = pixelIndex-y*100;
        noFill();
        stroke(255,255,0);
        rect(width/2-300+(x*6-1),height/2-300+(y*6-1),8,8);
    }
    // Makes pic.pixels available before the chosen pixel's color is read.
    pic.loadPixels();
    
    currentR=PApplet.parseInt(red(pic.pixels[pixelIndex]));
    currentG=PApplet.parseInt(green(pic.pixels[pixelIndex]));
    currentB=PApplet.parseInt(blue(pic.pixels[pixelIndex]));
    
    // fades to selected pixel color
    if(fadeOut==0) {
        if(fadeInStep==0) {
            // Example: going from 0 to 100 gives 1.667, which is rounded to 2 below.
            rChangePerStep=(PApplet.parseFloat(currentR)-PApplet.parseFloat(lastR))/60;
            gChangePerStep=(PApplet.parseFloat(currentG)-PApplet.parseFloat(lastG))/60;
            bChangePerStep=(PApplet.parseFloat(currentB)-PApplet.parseFloat(lastB))/60;
            
            // round away from zero so each change is at least "1"
            if(rChangePerStep>0) {
                rChangePerStep=ceil(rChangePerStep);
            }
            if(rChangePerStep<0) {
                rChangePerStep=floor(rChangePerStep);
            }
            if(gChangePerStep>0) {
                gChangePerStep=ceil(gChangePerStep);
            }
            if(gChangePerStep<0) {
                gChangePerStep=floor(gChangePerStep);
            }
            if(bChangePerStep>0) {
                bChangePerStep=ceil(bChangePerStep);
            }
            if(bChangePerStep<0) {
                bChangePerStep=floor(bChangePerStep);
            }
        }

        if(fadeInStep<60) {
            noStroke();
            
            // keep the running color from stepping past the target color
            if(rChangePerStep>0) {
                // With a step of 2 toward 100, the running value is capped at 98, so the screen
                // holds at 98 until step 60 snaps it to the exact target. A change of zero skips
                // the cap and leaves the channel fixed.
                lastR=constrain(lastR,0,currentR-PApplet.parseInt(rChangePerStep));
            }
            if(rChangePerStep<0) {
                // The step is negative here, so the lower bound is the target plus the step's
                // size, which stops the descent just above the target.
                lastR=constrain(lastR,currentR-PApplet.parseInt(rChangePerStep),255);
            }
            if(gChangePerStep>0) {
                lastG=constrain(lastG,0,currentG-PApplet.parseInt(gChangePerStep));
            }
            if(gChangePerStep<0) {
                lastG=constrain(lastG,currentG-PApplet.parseInt(gChangePerStep),255);
            }
            if(bChangePerStep>0) {
                lastB=constrain(lastB,0,currentB-PApplet.parseInt(bChangePerStep));
            }
            if(bChangePerStep<0) {
                lastB=constrain(lastB,currentB-PApplet.parseInt(bChangePerStep),255);
            }

            fill(lastR,lastG,lastB);
            rect(0,0,width,height);

            lastR=PApplet.parseInt(lastR+rChangePerStep);
            lastG=PApplet.parseInt(lastG+gChangePerStep);
            lastB=PApplet.parseInt(lastB+bChangePerStep);

            fadeInStep++;
            // Snapping to the target removes any rounding leftover, so the next pixel's fade
            // starts exactly from this color.
            if(fadeInStep==60) {
                lastR=currentR;
                lastG=currentG;
                lastB=currentB;
                fadeInStep=0;
                delay(2000); // 2 seconds before next pixel
                pixelIndex++; // next pixel
                if(pixelIndex>9999) { // wrap around after the last of the 10,000 pixels
                    pixelIndex=0;
                }
            }
            delay(66); // 60 steps x 66 ms/step = about 4 seconds to fade to one pixel's color
        }
    }
}

public void settings() {
	size(displayWidth, displayHeight);
}

static public void main(String[] passedArgs) {
	// --present runs the sketch in full-screen presentation mode; any command-line arguments are
	// appended after these.
	String[] appletArgs = new String[] { "--present", "--window-color=#666666", "--stop-color=#cccccc", "MeditationsForTheCoronapocalypse_1_0_1" };
	if (passedArgs != null) {
		PApplet.main(concat(appletArgs, passedArgs));
	} else {
		PApplet.main(appletArgs);
	}
}
}
