/*
 * Main screen. It applies the stored dark-mode choice, inflates the layout, binds views and
 * attaches listener objects, told apart by small integer variant codes, to the preview image,
 * color input, generate button, toolbar and navigation drawer. Two result launchers are registered
 * at construction: one for picking an image from the media store and one for a single permission
 * request. Storage state lives in two PathSettings objects. On first run a non-cancelable dialog
 * asks for storage permission; otherwise the saved folder is loaded from the "app_settings"
 * preferences. A granted permission is forwarded to saveFileHelper.
 */
package com.ixtevan.util;

import androidx.core.content.PermissionChecker;

import settings.PathSettings;

import input.InputWatcher;

import image.IconColorizer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;

import app.ThemeManager;

import window.EdgeToEdge;

import ui.listeners.ActivityResultCallback;
import ui.listeners.IdleClickListener;
import ui.listeners.MainButtonClickListener;
import ui.listeners.StoragePermissionDialogListener;
import ui.listeners.ThemeToggleListener;

import dialog.DialogBuilder;
import app.DialogParams;

public class MainActivity extends AppCompatActivity{
    public ImageView previewImage;
    public TextInputEditText colorInput;
    public TextInputEditText nameInput;

    /**
     * permissionHelper drives the permission flow, and its value is later cast to MainActivity.
     * saveFileHelper keeps the save folder as a string in its value.
     */
    public PathSettings permissionHelper;
    public PathSettings saveFileHelper;
    public MaterialButton generateButton;
    public DrawerLayout drawerLayout;
    public Uri selectedImageUri;
    public RadioButton jpgOption;
    public RadioButton jpegOption;
    public IconColorizer colorizer;
    public NavigationView navigationView;

    public View firstActionView;
    public View secondActionView;

    /**
     * Raw-typed launchers. Their callbacks are ActivityResultCallback variants 0 and 1, created in
     * the constructor.
     */
    public final ActivityResultLauncher pickImageLauncher;
    public final ActivityResultLauncher permissionLauncher;

    /**
     * Registration happens in the constructor because the Activity Result API only accepts
     * registration before the activity reaches STARTED; registering later throws.
     */
    public MainActivity() {
        // register with the inherited result registry under a fresh request key
        ActivityResultContract contract=new ActivityResultContracts.StartActivityForResult();

        // Variant 0 receives the image picker's result.
        ActivityResultCallback cb=new ActivityResultCallback(this,0);
        pickImageLauncher=registerForActivityResult(contract,cb);

        contract=new ActivityResultContracts.RequestPermission();

        // Callback variant 1 belongs to the permission launcher.
        cb=new ActivityResultCallback(this,1);
        permissionLauncher=registerForActivityResult(contract,cb);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        try {
            // Night mode is chosen from the stored flag before super.onCreate, so it is in place
            // before the layout below is inflated. A missing flag counts as light.
            SharedPreferences prefs = getSharedPreferences("app_settings", MODE_PRIVATE);
            boolean isDarkMode = prefs.getBoolean("dark_mode", false);
            if(isDarkMode) ThemeManager.setNightMode(2);
            else ThemeManager.setNightMode(1);

            super.onCreate(savedInstanceState);

            // API 30 and up use the EdgeToEdge helper. Older versions use the layout flags so
            // content draws behind the system bars.
            if (Build.VERSION.SDK_INT >= 30) EdgeToEdge.enable(this.getWindow());
            else getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            setContentView(R.layout.activity_main);

            // The order matters: initViews fills the fields that the three setup methods read. Any
            // exception here only shows a long toast, and onCreate carries on.
            initViews();
            setupClickListeners();
            setupToolbar();
            setupNavigationHeader();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this,  "应用初始化错误: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // These lines sit outside the try, so the helpers exist even when view setup failed. Only
        // permissionHelper gets the extra argument 15.
        permissionHelper=new PathSettings(this,15,this);
        saveFileHelper=new PathSettings(this,this);

        SharedPreferences prefs=getSharedPreferences("app_settings", MODE_PRIVATE);
        // first_run defaults to true, so a fresh install shows the request dialog. Listener
        // variant 0 handles the positive button and variant 1 the negative, and cancelable false
        // forces a choice.
        if(prefs.getBoolean("first_run", true)) {
            PathSettings helper=permissionHelper;
            DialogBuilder builder=new DialogBuilder((MainActivity) helper.owner);
            DialogParams params=builder.params;
            params.title="\u6743\u9650\u8bf7\u6c42";
            params.message="\u672c\u5e94\u7528\u9700\u8981\u5b58\u50a8\u6743\u9650\u6765\u4fdd\u5b58\u751f\u6210\u7684\u56fe\u6807\u3002\n\n\u8bf7\u5728\u63a5\u4e0b\u6765\u7684\u5bf9\u8bdd\u6846\u4e2d\u70b9\u51fb\"\u5141\u8bb8\"\u6765\u6388\u4e88\u6743\u9650\u3002";
            StoragePermissionDialogListener grantListener=new StoragePermissionDialogListener(helper,0);
            params.positiveButtonText="\u7acb\u5373\u6388\u6743";
            params.positiveButtonListener=grantListener;
            StoragePermissionDialogListener cancelListener=new StoragePermissionDialogListener(helper,1);
            params.negativeButtonText="\u53d6\u6d88";
            params.negativeButtonListener=cancelListener;
            params.cancelable=false;
            builder.create().show();
        }else if(saveFileHelper.value==null){
            String saveFolder=((MainActivity) saveFileHelper.owner).getSharedPreferences("app_settings", MODE_PRIVATE)
                    .getString("save_path","/storage/emulated/0/图标着色Tool/");
            saveFileHelper.value=saveFolder;
        }

        // A null tint list lets drawer menu icons keep their own colors.
        navigationView.setItemIconTintList(null);

        // ActivityResultCallback variant 2 also serves as the drawer's item-selected listener.
        navigationView.setNavigationItemSelectedListener(new ActivityResultCallback(this,2));
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The action_mode item is inflated but hidden. Returning true makes the menu show.
        getMenuInflater().inflate(R.menu.top_app_bar_menu, menu);
        MenuItem actionMode = menu.findItem(R.id.action_mode);
        if (actionMode != null) {
            actionMode.setVisible(false);
        }
        return true;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PathSettings helper = permissionHelper;
        // Only request code 1001 is handled. A first result of 0 (PERMISSION_GRANTED) hands
        // control to saveFileHelper. Empty or denied results show two long toasts.
        if (requestCode == 1001) {
            // This cast relies on permissionHelper.value holding this activity.
            MainActivity target = (MainActivity) helper.value;
            if (grantResults.length > 0 && grantResults[0] == 0) {
                target.saveFileHelper.onPermissionGranted();
                return;
            }
            Toast.makeText(target,
                    "\u6ca1\u6709\u5b58\u50a8\u6743\u9650\uff0c\u90e8\u5206\u529f\u80fd\u53ef\u80fd\u65e0\u6cd5\u6b63\u5e38\u4f7f\u7528",
                    Toast.LENGTH_LONG).show();
            Toast.makeText((MainActivity) helper.owner,
                    "\u9700\u8981\u5b58\u50a8\u6743\u9650\u624d\u80fd\u6b63\u5e38\u4f7f\u7528\u5e94\u7528", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Context context = (MainActivity) saveFileHelper.owner;
        boolean granted = false;
        // The check only runs while first_run is still true, so a grant made outside this screen
        // is picked up when the activity returns to the foreground.
        if (context.getSharedPreferences("app_settings", MODE_PRIVATE).getBoolean("first_run", true)) {
            PathSettings helper = permissionHelper;
            // API 30 and up need all-files access. Older versions need both the read and write
            // permissions, where 0 means granted.
            if (Build.VERSION.SDK_INT >= 30) {
                granted = Environment.isExternalStorageManager();
            } else {
                MainActivity activity = (MainActivity) helper.owner;
                int readState = PermissionChecker.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE");
                int writeState = PermissionChecker.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
                if (readState == 0 && writeState == 0) {
                    granted = true;
                }
            }
            if (granted) {
                saveFileHelper.onPermissionGranted();
            }
        }
    }

    /**
     * Missing views are logged rather than thrown. A missing navigationView returns early, which
     * leaves jpgOption and jpegOption null.
     */
    public final void initViews() {
        try{
            previewImage = findViewById(R.id.previewImage);
            colorInput = findViewById(R.id.pathInput);
            nameInput = findViewById(R.id.sizeInput);
            generateButton = findViewById(R.id.generateButton);
            // The colorizer is created here with this activity, so it exists once initViews has
            // run.
            colorizer=new IconColorizer(this);

            drawerLayout = findViewById(R.id.drawerLayout);
            if(drawerLayout == null)Log.e("MainActivity", "drawerLayout is null");

            navigationView = findViewById(R.id.nav_view);
            if(navigationView == null){
                Log.e("MainActivity", "navigationView is null");
                return;
            }

            RadioGroup radioGroup = findViewById(R.id.formatRadioGroup);
            if(radioGroup != null){
                RadioButton view=findViewById(R.id.pngRadioButton);
                jpgOption = findViewById(R.id.jpgRadio);
                jpegOption = findViewById(R.id.jpegRadio);
            }else{
                Log.e("MainActivity", "formatRadioGroup is null");
            }
        }catch(Exception e){
            e.printStackTrace();
            Log.e("MainActivity", "Error initializing views: " + e.getMessage());
            Toast.makeText(this, "初始化视图错误: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The result comes back to ActivityResultCallback variant 0 through pickImageLauncher.
     */
    public final void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickImageLauncher.launch(intent);
    }

    public final void setupClickListeners() {
        try {
            // Each listener is attached only when its view was found. MainButtonClickListener
            // variant 0 serves the preview and variant 1 the generate button.
            if(previewImage != null) previewImage.setOnClickListener(new MainButtonClickListener(this,0));

            // InputWatcher variant 2 reacts to each edit of the color field.
            if(colorInput != null) colorInput.addTextChangedListener(new InputWatcher(this, 2));

            if(generateButton != null){
                generateButton.setOnClickListener(new MainButtonClickListener(this,1));
            }
        }catch(Exception e){
            e.printStackTrace();
            Log.e("MainActivity", "Error setting up click listeners: " + e.getMessage());
            Toast.makeText(MainActivity.this, "设置点击事件错误: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public final void setupNavigationHeader() {
        try{
            if(this.navigationView != null){
                // Only the first header view is searched for the about and exit entries, which get
                // IdleClickListener.
                View menuView = navigationView.getHeaderView(0);

                if (menuView != null) {
                    menuView.findViewById(R.id.text_version);
                    this.firstActionView=menuView.findViewById(R.id.action_about);
                    this.secondActionView=menuView.findViewById(R.id.action_exit);
                    if (this.firstActionView != null) this.firstActionView.setOnClickListener(new IdleClickListener());
                    if (secondActionView != null) this.secondActionView.setOnClickListener(new IdleClickListener());
                }else{
                    Log.e("MainActivity", "headerView is null");
                }

                // The theme button is looked up in the whole activity, not the header. Its icon is
                // set before the toggle listener is attached, so it matches the current mode right
                // away.
                ImageButton themeButton = (ImageButton) findViewById(R.id.action_header_theme);
                if(themeButton != null){
                    this.updateThemeButton(themeButton);

                    themeButton.setOnClickListener(new ThemeToggleListener(this,themeButton));
                }

                ImageButton closeButton = (ImageButton) findViewById(R.id.close_drawer);
                if(closeButton != null){
                    // MainButtonClickListener variant 2 handles the close button.
                    closeButton.setOnClickListener(new MainButtonClickListener(this,2));
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public final void setupToolbar() {
        try {
            MaterialToolbar topAppBar = findViewById(R.id.topAppBar);
            if (topAppBar == null) {
                Log.e("MainActivity", "topAppBar is null");
                return;
            }

            // The toolbar must become the support action bar before getSupportActionBar returns
            // it. Enabling home-as-up gives the toolbar a navigation icon.
            setSupportActionBar(topAppBar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            // Variant 3 handles the toolbar's navigation icon.
            topAppBar.setNavigationOnClickListener(new MainButtonClickListener(this,3));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MainActivity", "Error setting up top app bar: " + e.getMessage());
            Toast.makeText(this, "设置顶部栏错误: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public final void updateThemeButton(ImageButton button) {
        // This reads the night bit of the current configuration rather than the stored preference,
        // so it reflects the mode actually applied. Both branches use the same primary tint; only
        // the icon and description differ.
        boolean isDarkMode = ((getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);

        if (isDarkMode) {
            button.setImageResource(R.drawable.ic_dark_mode);
            button.setContentDescription("切换到浅色模式");
            button.setColorFilter(getResources().getColor(R.color.md_theme_primary, getTheme()));
        } else {
            button.setImageResource(R.drawable.ic_light_mode);
            button.setContentDescription("切换到深色模式");
            button.setColorFilter(getResources().getColor(R.color.md_theme_primary, getTheme()));
        }
    }
}
