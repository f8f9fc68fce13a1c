/*
 * Help screen that lets the user pick a help topic, type a message and send both to a remote
 * service. onCreate wires five topic buttons. Each one calls showHelp, which hides the topic form
 * and shows the message panel titled with the button's text. The send button calls sendMessage,
 * which swaps the panel for a progress bar and posts the title and message through Retrofit. Both
 * the response and failure callbacks swap the progress bar back and then return to the topic form.
 */
package co.obdetro.viajandovip.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.api.ApiService;
import co.obdetro.viajandovip.api.MailMessage;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HelpActivity extends AppCompatActivity
{
    TextView backButton;
    TextView backButton2;
    TextView titleLabel;
    EditText messageInput;
    /**
     * Each of these buttons shows its own label as the topic title, and that label is later sent
     * as the request type.
     */
    Button helpButton1, helpButton2, helpButton3, helpButton4, helpButton5;
    Button sendButton;
    Context context;
    LinearLayout formLayout;
    LinearLayout resultLayout;
    ProgressBar progressBar;

    /**
     * Returns a new builder with OkHttp defaults on every call, so each send gets its own client.
     */
    public static OkHttpClient.Builder httpClientBuilder() {
        // Platform default certificate and hostname verification
        return new OkHttpClient.Builder();
    }

    /**
     * Switches between the message panel and the progress bar. sendMessage calls it once before
     * the request and once in whichever callback runs, so the two calls pair up and the progress
     * bar ends hidden.
     */
    private void toggleProgress()
    {
        if (progressBar.getVisibility() == View.VISIBLE)
        {
            resultLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            resultLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the input, builds a Retrofit client and enqueues the request asynchronously, so the UI
     * thread is not blocked while it waits.
     */
    public void sendMessage()
    {
        toggleProgress();

        // The title label holds the topic text that showHelp set, and it is sent as the request
        // type.
        String requestType = this.titleLabel.getText().toString();
        String message = this.messageInput.getText().toString();

        GsonBuilder gsonBuilder = new GsonBuilder();
        // JSON field names are mapped from camelCase Java fields to lower_case_with_underscores,
        // so a field named fooBar reads the key foo_bar.
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        Gson gson = gsonBuilder.create();

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("https://" + getString(R.string.a7_tx8) + "/");
        builder.client(httpClientBuilder().build());
        builder.addConverterFactory(GsonConverterFactory.create(gson));

        // Gson, the HTTP client and Retrofit are rebuilt on every send rather than kept in fields.
        Retrofit retrofit = builder.build();

        ApiService service = retrofit.create(ApiService.class);
        Call<MailMessage> request = service.sendMail(requestType, message);
        request.enqueue(new Callback<MailMessage>() {
            @Override
            public void onResponse(Call<MailMessage> call, Response<MailMessage> response)
            {
                toggleProgress();
                // Only status 200 shows the server's message. Any other status is silent, but the
                // screen still returns to the form.
                if (response.code() == 200)
                    Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_LONG).show();
                // After toggleProgress shows the message panel, these lines hide it again and
                // bring back the topic form.
                formLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<MailMessage> call, Throwable t)
            {
                // On failure the user sees the form again with the no-connection message.
                Log.d("onFailure", t.toString());
                Toast.makeText(context, R.string.msgNoInternet, Toast.LENGTH_LONG).show();
                toggleProgress();
                formLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Keeps the typed message and only swaps the visible panel and sets the title.
     */
    void showHelp(String text)
    {
        formLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        titleLabel.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        context = this;
        formLayout = findViewById(R.id.ly1);
        resultLayout = findViewById(R.id.ly2);
        progressBar = findViewById(R.id.pg2);
        this.titleLabel = findViewById(R.id.lblTitle);
        this.messageInput = findViewById(R.id.txtMessage);
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        backButton2 = findViewById(R.id.btnBack2);
        // Returns from the message panel to the topic form without sending anything or clearing
        // the input.
        backButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                formLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
            }
        });
        helpButton1 = findViewById(R.id.btnHelp1);
        helpButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHelp(helpButton1.getText().toString());
            }
        });
        helpButton2 = findViewById(R.id.btnHelp2);
        helpButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHelp(helpButton2.getText().toString());
            }
        });
        helpButton3 = findViewById(R.id.btnHelp3);
        helpButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHelp(helpButton3.getText().toString());
            }
        });
        helpButton4 = findViewById(R.id.btnHelp4);
        helpButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHelp(helpButton4.getText().toString());
            }
        });
        helpButton5 = findViewById(R.id.btnHelp5);
        helpButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHelp(helpButton5.getText().toString());
            }
        });
        sendButton = findViewById(R.id.btnSend);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage();
            }
        });
    }
}
