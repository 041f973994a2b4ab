/*
 * Main is the libGDX application root that builds the shared batch, assets, camera, tween manager
 * and both screens, then drives every frame from render. Each frame it scales touch input to an
 * 800x480 virtual space, advances tweens, ad and rate timers and music fades, and then updates and
 * draws the current screen. After that it draws the redirect overlay, the black transition overlay
 * and any dialog, in that order. Screen changes go through chgScreen: the overlay fades to black,
 * holds for 0.1 s, setNewScreen swaps the screen, and the overlay fades back. The loading screen
 * polls assets until they are done, then postConstruct restores the score and creates the player.
 */
package com.renmevio.smashworld.hd;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.renmevio.smashworld.hd.entities.Hero;
import com.renmevio.smashworld.hd.interfaces.Communicator;
import com.renmevio.smashworld.hd.redirects.RedirectManager;
import com.renmevio.smashworld.hd.screens.Game;
import com.renmevio.smashworld.hd.screens.Level;
import com.renmevio.smashworld.hd.utils.Assets;
import com.renmevio.smashworld.hd.utils.CamHandler;
import com.renmevio.smashworld.hd.utils.Dialog;
import com.renmevio.smashworld.hd.utils.Tweenable;
import com.renmevio.smashworld.hd.utils.TweenableAccessor;

import java.util.Random;

public class Main extends ApplicationAdapter {

    public static final boolean REDIRECTS_ACTIVE = true;
    public Communicator com;
    /**
     * GAME_FROM_VICTORY is only used as a newScreen target. setNewScreen maps it to GAME and keeps
     * the current level loaded.
     */
    public static final int LOADING = 0, GAME = 1, MENU = 2, SHOP = 3, GAME_FROM_VICTORY = 4;
    /**
     * Starts at LOADING because an int field defaults to 0.
     */
    public int screen;

    public Random gen;
    protected static final float AD_TM = 60f;
    /**
     * These are seconds counted down in render. Once a timer is below zero, the matching ad or
     * rate prompt is allowed.
     */
    public float adTimer, rateTimer;
    RedirectManager redirects;

    public Game game;
    public Level menu;

    public TweenManager tweenManager;
    public float transitionAlpha, transitionTarAlpha;
    /**
     * blackTimer is the time spent fully black before the swap. redirectT accumulates once loading
     * is over and is never reset here.
     */
    private float blackTimer, redirectT;
    public Assets a;
    public ShapeRenderer debug;
    Dialog dialog;
    public SkeletonRenderer renderer;
    public SpriteBatch b;
    OrthographicCamera cam;
    public CamHandler camHandler;
    /**
     * When set, transitions and screen updates freeze, but the screens still draw.
     */
    boolean skipUpdate = false;
    public int newScreen;
    public float musicVolume = 0.5f;
    public Preferences prefs;
    /**
     * gameLoaded gates pause and resume, which touch the redirect downloader and preferences.
     */
    public boolean initializationDone, rewardLife,  gameLoaded = false;
    public Hero player;
    public boolean isTouched, justTouched;
    public float backDelay;
    /**
     * This is the touch position in 800x480 virtual coordinates with y pointing up.
     */
    public float x, y;
    public boolean install;



    // audio tracks
    public static final int MUSIC_MENU = 0, MUSIC_GRASS = 1, MUSIC_DESERT = 2, MUSIC_DUNGEON = 3,  MUSIC_PIRATE = 5, MUSIC_IMMORTAL = 6, MUSIC_ICE= 7;
    /**
     * This is an alias of MUSIC_ICE, which is 7.
     */
    public static final int MUSIC_SPEED= MUSIC_ICE;


    public Main(Communicator communicator)
    {

        this.com = communicator;
        gen = new Random();
        // nextInt(240) returns 0..239, so the first ad waits 60..299 seconds.
        adTimer = gen.nextInt(240)+60;
        // The rate prompt waits 200..499 seconds.
        rateTimer = gen.nextInt(300)+200;
    }

    public void showInterstitial()
    {
        // This is reached from updateTransitions when a fade to black completes, so an
        // interstitial shows at most once per timer period and only behind a black screen.
        if (adTimer <0){
            // re-schedule timer
            adTimer = gen.nextInt(240)+60;
            com.showInterstitial(install);
        }
    }

    public boolean showRatePrompt()
    {
        if (rateTimer <0){
            // re-schedule timer
            rateTimer = gen.nextInt(300)+200;
            // The caller decides whether to actually show the prompt.
            return true;
        }
        return false;

    }

    @Override
    public void create()
    {
        renderer = new SkeletonRenderer();
        prefs = Gdx.app.getPreferences("superplatformer");

        b = new SpriteBatch();
        // All drawing uses an 800x480 virtual resolution regardless of device size.
        b.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
        a = new Assets(b);
        debug = new ShapeRenderer();
        redirects = new RedirectManager(this);

        // The accessor must be registered before any tween targets a Tweenable.
        Tween.registerAccessor(Tweenable.class, new TweenableAccessor());
        tweenManager = new TweenManager();

        cam = new OrthographicCamera();
        cam.setToOrtho(false, 800, 480);
        camHandler = new CamHandler(cam);
        cam.zoom = 1f;
        game = new Game(this);
        menu = new Level(this);
        // These stop the Android back and menu keys from leaving the app. resume applies them
        // again.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);
        dialog = new Dialog(this, b);
    }

    @Override
    public void render()
    {
        // Clamps a stalled frame to one step: a 0.2 s hitch advances only 1/30 s.
        float delta = Math.min(1 / 30f, Gdx.graphics.getDeltaTime());
        // Example: on a 1600-wide display, getX 400 gives x 200.
        x = Gdx.input.getX() * 800f / Gdx.graphics.getWidth();
        // The y axis is flipped. On a 960-high display, getY 0 (the top edge) gives y 480.
        y = (Gdx.graphics.getHeight() - Gdx.input.getY()) * 480 / (float) Gdx.graphics.getHeight();
        justTouched = Gdx.input.justTouched();
        isTouched = Gdx.input.isTouched();
        tweenManager.update(delta);

        if (!Gdx.input.isKeyPressed(Input.Keys.BACK)) backDelay -= delta;
        adTimer-= delta;
        rateTimer-= delta;

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // manage music on/off

        if (a.activeMusic!=null)
        {
            // Volume fades only while music is on. Switching it off pauses the track at once.
            if (menu.musicOn) {
                if (a.activeMusic.getVolume() < musicVolume) {
                    // Music fades toward musicVolume at 0.25 per second, so 0 to 0.5 takes 2 s.
                    // It is clamped so it never overshoots.
                    a.activeMusic.setVolume(a.activeMusic.getVolume() + delta / 4);
                    if (a.activeMusic.getVolume() > musicVolume) a.activeMusic.setVolume(musicVolume);
                } else if (a.activeMusic.getVolume() > musicVolume)
                {
                    a.activeMusic.setVolume(a.activeMusic.getVolume() - delta / 4);
                    if (a.activeMusic.getVolume() < musicVolume) a.activeMusic.setVolume(musicVolume);
                }

            }
            boolean playing = a.activeMusic.isPlaying();
            if (menu.musicOn && !playing) a.activeMusic.play();
            if (!menu.musicOn && playing) a.activeMusic.pause();
        }



        if (!skipUpdate) updateTransitions(delta);
        if (screen != LOADING)
        {
            redirectT += delta;
            if (redirectT > 1.5f)
            {
                // Because redirectT is not reset, redirects are offered on every frame once 1.5 s
                // have passed, whenever they are ready.
                if (redirects.isReady()) redirects.show();
            }
        }

        switch (screen)
        {
            case LOADING:
                a.update(delta);
                if (a.done)
                {
                    // Setting newScreen equal to screen keeps setNewScreen from reloading the
                    // menu. postConstruct then fades the menu in from black.
                    newScreen = MENU;
                    screen = MENU;
                    initializationDone = true;
                    postConstruct();
                }
                break;
            case GAME:
                // The update is skipped while a dialog or redirect is up, but draw still runs, so
                // the screen stays visible and frozen.
                if (!skipUpdate && !dialog.hasDialog() && !redirects.active) game.update(delta);
                game.draw();
                break;
            case MENU:
                if (!skipUpdate && !dialog.hasDialog() && !redirects.active) menu.update(delta);
                menu.draw();
                break;
        }

        redirects.update();
        redirects.draw();

        if (transitionAlpha > 0) drawTransitionOverlay();
        if (dialog.hasDialog())
        {
            dialog.update(delta);
            dialog.draw();
        }
    }

    void drawTransitionOverlay()
    {
        // The projection is reset because the screens may leave other matrices on the shared
        // batch.
        b.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
        b.begin();
        b.setColor(1, 1, 1, transitionAlpha);
        b.draw(a.blackR, 0, 0, 800, 480);
        b.end();
    }

    public String convertScore(long value)
    {
        if (value < 1000) return "" + value;
        // Picks the thousands power. For 1500, the log ratio is about 1.06, giving exp 1 and
        // "1.5K". For 2,500,000 it gives exp 2 and "2.5M". String.format uses the default locale,
        // so the decimal mark may be a comma.
        int exp = (int) (Math.log(value) / Math.log(1000));
        return String.format("%.1f%c",
                value / Math.pow(1000, exp),
                "KMGTPE".charAt(exp - 1));
    }


    void setNewScreen()
    {
        if (screen != newScreen)
        {
            if (newScreen == GAME_FROM_VICTORY)
            {
                player.setSize(1f);
                screen = GAME;
            } else
            {
                screen = newScreen;
                switch (screen)
                {
                    case GAME:
                        // A level chosen in the menu loads from menu.levelToLoad, and the player
                        // is drawn at 0.45 scale in play.
                        game.loadLevel(menu.levelToLoad);
                        menu.loadingWorld = false;
                        player.setSize(0.45f);
                        break;
                    case MENU:
                        menu.load();
                        break;
                }
            }
        }
    }

    /**
     * This runs once the overlay is fully black, before the screen swap. Only the menu releases
     * resources here.
     */
    void disposeLastScreen()
    {
        switch (screen)
        {
            case MENU:
                menu.dispose();
                break;
        }
    }

    void updateTransitions(float delta)
    {

        if (transitionAlpha < transitionTarAlpha)
        {
            // Alpha moves 2 per second, so each fade lasts 0.5 s and a full change takes about 1.1
            // s including the 0.1 s hold.
            transitionAlpha += delta * 2;
            if (transitionAlpha >= transitionTarAlpha)
            {
                transitionAlpha = transitionTarAlpha;
                disposeLastScreen();
                showInterstitial();
            }
        }
        else if (transitionAlpha > transitionTarAlpha)
        {
            transitionAlpha -= delta * 2;
            if (transitionAlpha <= transitionTarAlpha)
            {
                transitionAlpha = transitionTarAlpha;
            }
        }
        // Exact equality holds because alpha was clamped to a target of 1 above.
        if (transitionAlpha == 1f)
        {
            blackTimer += delta;
            if (blackTimer >= 0.1f)
            {
                setNewScreen();
                // Dropping the target to 0 starts the fade-out next frame, which ends the hold so
                // the swap runs once.
                transitionTarAlpha = 0;
            }
        }

    }

    /**
     * If this is called during a fade-out, the target turns back to 1 and the fade reverses toward
     * black.
     */
    public void chgScreen(int newScreen)
    {
        this.newScreen = newScreen;
        blackTimer = 0;
        transitionTarAlpha = 1;
    }

    /**
     * This runs once after assets finish. It restores the saved score, creates the player,
     * finishes both screens, and starts a fade-in from full black.
     */
    public void postConstruct()
    {
        getScore();
        player = new Hero(this);
        game.postConstruct();
        menu.postConstruct();
        transitionAlpha = 1;
        transitionTarAlpha = 0;
        gameLoaded = true;
    }

    @Override
    public void resize(int w, int h)
    {
    }

    @Override
    public void resume()
    {
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);
        // The downloader is touched only after loading has finished, as in pause.
        if (gameLoaded) redirects.downloader.onResume();
    }

    @Override
    public void pause()
    {
        // A pause before loading has finished saves nothing.
        if (gameLoaded){
            redirects.downloader.onPause();
            saveScores();
            menu.saveData();
            prefs.flush();
        }
    }

    void saveScores()
    {
        prefs.putInteger("score", game.score);
        prefs.flush();
    }

    void getScore()
    {
        // Preferences.getInteger returns 0 for a missing key, so a first run starts at 0.
        game.score = prefs.getInteger("score");
        game.scoreString = convertScore(game.score);
    }

    public void getReward(boolean life)
    {
        // A reward is either one extra life or 10,000 coins announced by a dialog.
        if (life) player.giveLife(1);
        else {
            showDialog("You've earn 10,000 coins", null);
            addCoins(10000);
        }

    }

    public void addCoins(int value){
        // The score doubles as the coin balance, and its short text form is refreshed with it.
        game.score += value;
        game.scoreString = convertScore(game.score);
        playSound(a.purchaseS, 1f);
    }

    public void playSound(Sound sound, float vol) {
        // A null sound is ignored, and all sounds are muted when menu.soundOn is false.
        if (sound != null && menu.soundOn) sound.play(vol);
    }

    @Override
    public void dispose()
    {
        if (a != null) a.dispose();
        b.dispose();
        debug.dispose();
    }

    public void skipUpdate(boolean skip)
    {
        skipUpdate = skip;
    }

    public void showDialog(String text, Dialog.OnEventListener listener)
    {
        dialog.showDialog(text, listener);
    }

    public void log(String msg)
    {
        Gdx.app.log("log", "@@ " + msg);
    }

}
