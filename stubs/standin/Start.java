// Stand-in host (not the real game): the start: one player "Dev" (permission 2) plays from standard input.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** A line starting with "/" is Dev's command, any other line Dev's chat; 20 ticks a second; every message is printed. */
public final class Start {
    private static final String END = new String("end of input");

    public static void main(String[] args) throws InterruptedException {
        Host host = Host.start();
        ServerPlayer dev = host.login("Dev", 2);
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();
        System.out.println("Dev is in the game. Type /sillieh ... or chat; end the input to quit.");
        Map<Player, Integer> printed = new HashMap<>();
        for (boolean ended = false; !ended; ) {
            long next = System.nanoTime() + 50_000_000L;
            for (String line; !ended && (line = lines.poll()) != null; ) {
                if (line == END) ended = true;
                else if (line.startsWith("/")) host.command(dev, line);
                else if (!line.isBlank()) host.chat(dev, line);
            }
            host.tick();
            for (ServerPlayer p : host.server().m_6846_().m_11314_()) {
                int from = printed.getOrDefault(p, 0);
                for (int i = from; i < p.received.size(); i++) System.out.println(p.received.get(i));
                printed.put(p, p.received.size());
            }
            long wait = next - System.nanoTime();
            // The wait covers only what is left of the 50 ms tick; an overrunning tick is not made
            // up, unlike the vanilla server loop, which runs extra ticks to catch up.
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
    }
}
